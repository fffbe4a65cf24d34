package tools;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 解密。
 */
public class RSAUtil {

	/**
	 * 用 Base64 编码的 X.509 公钥解密 data（RSA/ECB/PKCS1Padding，按密钥长度分块），返回 UTF-8 文本。
	 */
	public static String decryptByBase64PubliceKey(String base64PublicKey, byte[] data) throws Exception {
		byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
		RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		int blockSize = (publicKey.getModulus().bitLength() + 7) / 8;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < data.length; offset += blockSize) {
			out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
		}
		return new String(out.toByteArray(), "UTF-8");
	}
}
