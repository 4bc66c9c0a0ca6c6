/*
 * Encrypts a byte array with AES under a raw key supplied by the caller, through the single shared
 * INSTANCE; there is no decrypt method here.
 */
package sdkcore;

import android.annotation.SuppressLint;

import kotlin.jvm.internal.Intrinsics;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
  public static final AesCipher INSTANCE = new AesCipher();

  @SuppressLint("GetInstance")
  public final byte[] encrypt(byte[] content, byte[] key)
      throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
          IllegalBlockSizeException, NoSuchPaddingException {
    Intrinsics.checkParameterIsNotNull(content, "content");
    Intrinsics.checkParameterIsNotNull(key, "key");
    SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
    Cipher instance = Cipher.getInstance("AES");
    // Mode 1 is Cipher.ENCRYPT_MODE; a key whose length AES does not accept fails here with
    // InvalidKeyException.
    instance.init(1, secretKeySpec);
    // doFinal processes the whole input in one call, so the output length follows the provider's
    // default mode and padding for the bare "AES" name.
    byte[] encrypted = instance.doFinal(content);
    Intrinsics.checkExpressionValueIsNotNull(encrypted, "cipher.doFinal(content)");
    return encrypted;
  }
}
