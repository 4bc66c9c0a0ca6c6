package app.deviceinfo;

/**
 * State holder of DeviceInfoProvider; it carries no values yet.
 */
public class ProviderState {
}
