/*
 * Reads a whole asset into a String, opened with streaming access and decoded with the platform
 * default charset, in chunks of 64K chars. On an IOException it logs and returns whatever was read
 * so far, which is empty if the open failed.
 */
package cn.gov.quanenex.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtil {
	public static String assestToString(String fileName, Context context) {
		StringBuffer sb = new StringBuffer();
		InputStream input = null;
		try {
			input = context.getAssets().open(fileName, AssetManager.ACCESS_STREAMING);
			if (input != null) {
				BufferedReader bfReader = new BufferedReader(
						new InputStreamReader(input));
				char[] bts = new char[64 * 1024];
				int len = 0;
				while ((len = bfReader.read(bts)) > 0) {
					sb.append(bts, 0, len);
				}
				bfReader.close();
				input.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtil.closeStream(input);
		}
		return sb.toString();
	}
}
