package app.api;

/**
 * Common type of the contract stubs; it declares no members.
 */
public interface ContractApi {
}
