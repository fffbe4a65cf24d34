package tools;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密（AES/ECB/PKCS5Padding），密钥为 16 个字符。
 */
public class AESUtil {

	public AESUtil() {
	}

	/**
	 * 用 key 加密 content 的 UTF-8 字节，返回密文。
	 */
	public static byte[] encrpt(String content, String key) throws Exception {
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec);
		return cipher.doFinal(content.getBytes("UTF-8"));
	}
}
