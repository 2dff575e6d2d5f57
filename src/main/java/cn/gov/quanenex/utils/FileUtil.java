/*
 * Static helpers that move data between files, byte arrays and strings, plus file copying and
 * quiet stream closing. Readers loop over fixed-size buffers until read reports no more data.
 * Writers create missing parent directories and return null on failure. closeStream runs in
 * finally blocks to close whatever was opened. fileToByte and copyFile throw IOException, while
 * the other helpers log errors and return null, false or partial text.
 */
package cn.gov.quanenex.utils;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileUtil {

	private static final String TAG = FileUtil.class.getSimpleName();

	/**
	 * Throws if the file cannot be opened; otherwise collects its bytes in chunks of 1024.
	 */
	public static byte[] fileToByte(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] bts = new byte[1024];
			int len = 0;
			while ((len = in.read(bts)) > 0) {
				out.write(bts, 0, len);
			}
			return out.toByteArray();
		} finally {
			closeStream(in);
		}
	}

	/**
	 * Decodes as UTF-8; on a read error it returns the text gathered so far, or empty text.
	 */
	public static String fileToString(File file) {
		StringBuffer sb = new StringBuffer();
		InputStream input = null;
		try {
			input = new FileInputStream(file);
			if (input != null) {
				BufferedReader bfReader = new BufferedReader(
						new InputStreamReader(input, "UTF-8"));
				char[] bts = new char[64 * 1024];
				int len = 0;
				while ((len = bfReader.read(bts)) > 0) {
					sb.append(bts, 0, len);
				}
				bfReader.close();
				input.close();
			}
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		} finally {
			closeStream(input);
		}
		return sb.toString();
	}

	/**
	 * Parent directories are created only when the file does not exist yet; an existing file is
	 * overwritten. Returns null if mkdirs fails or the write throws.
	 */
	public static File byteToFile(byte[] bfile, String filePath) {
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				File parent = file.getParentFile();
				if (!parent.exists() && !parent.mkdirs()) {
					return null;
				}
			}
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(bfile);
			bos.flush();
		} catch (IOException e) {
			Log.e(TAG, "byteToFile error", e);
			return null;
		} finally {
			closeStream(bos);
		}
		return file;
	}

	public static File stringToFile(String bfile, String filePath) {
		System.out.println("--------stringToFile:" + filePath);
		// Encodes with the platform default charset, while fileToString always decodes UTF-8.
		byte[] bytes = bfile.getBytes();
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				File parent = file.getParentFile();
				if (!parent.exists() && !parent.mkdirs()) {
					return null;
				}
			}
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(bytes);
			bos.flush();
		} catch (IOException e) {
			Log.e(TAG, "byteToFile error", e);
			return null;
		} finally {
			closeStream(bos);
		}
		return file;
	}

	/**
	 * 写文件
	 */
	public static boolean writeStringToFile(String str, String filePath) {
		// The result of createNewFile is ignored, and FileOutputStream truncates any existing
		// content; true is returned only after the write and the close both succeed.
		FileOutputStream fos = null;
		try {
			boolean flag = false;
			// 创建file对象
			File file = new File(filePath);
			// 创建文件
			file.createNewFile();
			// 创建fileoutputstream对象,用来向file中写入文件
			fos = new FileOutputStream(file);

			// 将String字符串以字节流的形式写入到输出流中
			fos.write(str.getBytes());

			fos.close();// 关闭fileoutputstream流

			flag = true;
			return flag;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Still closes the stream when write threw before the explicit close ran.
			closeStream(fos);
		}
	}

	/**
	 * 复制文件
	 */
	public static void copyFile(String srcFileName, String destFileName)
			throws IOException {

		// Copies in 100000-byte chunks until read returns -1; the destination is created or
		// truncated.
		final int BUFF_SIZE = 100000;
		byte[] buffer = new byte[BUFF_SIZE];
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcFileName);
			out = new FileOutputStream(destFileName);

			while (true) {
				int bytesRead = in.read(buffer);
				if (bytesRead == -1)
					break;
				out.write(buffer, 0, bytesRead);
			}
		} finally {

			if (in != null)
				in.close();
			if (out != null)
				out.close();
		}
	}

	/**
	 * Returns false only when close throws; a null argument counts as success.
	 */
	public static boolean closeStream(Closeable beCloseStream) {
		boolean isSucess = true;
		try {
			if (null != beCloseStream) {
				beCloseStream.close();
			}
		} catch (IOException e) {
			isSucess = false;
			Log.e(TAG, "close stream error", e);
		}
		return isSucess;
	}

}
