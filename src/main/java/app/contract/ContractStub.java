/*
 * Empty concrete implementation of app.api.ContractApi that adds no members of its own.
 */
package app.contract;

public class ContractStub implements app.api.ContractApi {
}
