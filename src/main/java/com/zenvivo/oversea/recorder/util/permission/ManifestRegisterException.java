/*
 * Exception whose message names the given class name, or a generic text if the argument is null.
 */
package com.zenvivo.oversea.recorder.util.permission;

final class ManifestRegisterException extends RuntimeException {

    public ManifestRegisterException(String fragmentClassName) {
        super(fragmentClassName == null ?
            "No permissions are registered in the manifest file"
            : fragmentClassName + ": Permissions are not registered in the manifest file");
    }
}
