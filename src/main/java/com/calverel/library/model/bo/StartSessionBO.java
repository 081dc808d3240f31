package com.calverel.library.model.bo;

import android.util.Base64;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;
import com.hikvision.secretkey.SecretKeyUtil;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import org.json.JSONObject;

/**
 * Reply to AE_START_SESSION: the session token and the session's AES key. The device encrypts the
 * key with the RSA public key that StartSessionDTO sent, so it is read back with the matching
 * private key.
 */
public class StartSessionBO extends BaseBO {

	private int mToken;
	private String mAESKey;

	public int getToken() {
		return mToken;
	}

	/**
	 * null when the reply carries no key, which is how an old-protocol device answers; "" when the
	 * key does not decrypt.
	 */
	public String getAESKey() {
		return mAESKey;
	}

	@Override
	public void resolve(JSONObject object) {
		// An old-protocol device sends the token as a bare "param" number, so there is no param
		// object and token and key keep 0 and null.
		JSONObject paramObject = resolveParamObject(object);
		if (paramObject != null) {
			mToken = paramObject.optInt("token");
			if (paramObject.has("aesKey")) {
				mAESKey = decryptKey(paramObject.optString("aesKey"));
			}
		}
	}

	private static String decryptKey(String encryptedKey) {
		try {
			byte[] keyBytes = Base64.decode(SecretKeyUtil.getRSAPrivateKey(), Base64.NO_WRAP);
			PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
			Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey, new OAEPParameterSpec("SHA-256", "MGF1",
					MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
			byte[] key = cipher.doFinal(Base64.decode(encryptedKey, Base64.NO_WRAP));
			return new String(key, Charset.forName("UTF-8"));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
			return "";
		}
	}
}
