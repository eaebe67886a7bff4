/*
 * Builds a multipart/form-data POST body by hand and sends it over HttpURLConnection: one part per
 * image file under the field name imgFile[], then one part per text parameter, then the closing
 * boundary. The response body is read line by line and handed to the IHttpResult callback, which
 * also receives any IOException. run() posts the URL, params and files held in fields, so the
 * setters, including setiHttpResult, must be called before the object is handed to a thread.
 */
package com.tallalia.integralmall.utils.UploadPictures;

import com.tallalia.integralmall.network.IHttpResult;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PostImageFile implements Runnable{

	/** 区分消息的数据分割行*/
	String boundary;
	/**
	 * Used both as the charset label in each file part header and to encode the text fields into
	 * bytes.
	 */
	private static final String CHARSET = "utf-8";// 设置编码
	/**
	 * CRLF is what multipart framing expects; it is also re-appended after every response line, so
	 * the returned text uses CRLF line endings.
	 */
	String lineEnd = "\r\n"; 
	/** 参数头格式 */
	String multipart_form_data = "multipart/form-data";
	// 表示上下行 
	String twoHyphens="--";
	
	
	/**
	 * Called on both the success and the IOException path of post, so it must be set before post
	 * or run is called.
	 */
	IHttpResult iHttpResult;
	
	
	List<File> files;
	Set<Map.Entry<String,String>> params;
	String URL = "";
	
	public 	PostImageFile(){
		// The same fixed value goes into the Content-Type header and into every part delimiter, so
		// both sides agree on where parts start and end.
		boundary = "****************" + "fD" + "4f" + "H3" + "gL0" + "hK7" + "aI6";// 数据分隔线

	}

	/**
	 * For each file the whole content is read into memory first; a null from getBytes becomes a
	 * FileNotFoundException, an IOException that post catches and reports. A failed write is
	 * instead wrapped in RuntimeException, so it is not caught by post's IOException handler.
	 */
	private void addImageContent(List<File> files, DataOutputStream outputStream) throws IOException {
		for (File file : files) {
			StringBuilder contentBody = new StringBuilder();
			contentBody.append(twoHyphens + this.boundary + lineEnd);

			contentBody
					.append("Content-Disposition: form-data; name=\"imgFile[]\"; filename=\""
							+ file.getName() + "\"" + lineEnd);
			contentBody.append("Content-Type: application/octet-stream; charset="
					+ CHARSET + lineEnd);
			// 参数头设置完以后需要两个换行，然后才是参数内容
			contentBody.append(lineEnd);
			// 将参数头的数据写入到输出流中
			byte[] data = getBytes(file);
			// Parts for earlier files have already been written when this throws, and this file's
			// header has not been.
			if (data == null) {
				// 图片读不到: 上传失败, 交给 post 通知 requestException
				throw new FileNotFoundException(file.getPath());
			}
			try {

				outputStream.writeBytes(contentBody.toString());
				// 输出文件数据内容
				outputStream.write(data, 0, data.length);
				// 多个文件时，二个文件之间加入这个
				outputStream.writeBytes(lineEnd);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}

		}

	}

	/**
	 * All text parts are built in one StringBuilder and encoded as UTF-8 in a single write.
	 * writeBytes, used for the file headers, keeps only the low byte of each char, so only this
	 * path writes non-ASCII values in full. An empty set writes nothing, and a null set fails in
	 * the loop.
	 */
	private void addFormField(Set<Map.Entry<String,String>> params, DataOutputStream outputStream) {
		StringBuilder sb = new StringBuilder();
		//循环给参数赋值
		for(Map.Entry<String, String> entry : params){
			sb.append(twoHyphens).append(boundary).append(lineEnd);
			sb.append("Content-Disposition: form-data; name=\""+entry.getKey()+"\"").append(lineEnd);
			sb.append(lineEnd);
			sb.append(entry.getValue()).append(lineEnd);
		}
		try {
			outputStream.write(sb.toString().getBytes(CHARSET));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

	}
	
	
	/**
	 * Copies the file in chunks of 3145728 bytes (3 × 1024 × 1024). It returns an empty array for
	 * an empty file and null when opening or reading fails, after printing the stack trace.
	 */
	public static byte[] getBytes(File file) {
		byte[] buffer = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(3145728);
			byte[] b = new byte[3145728];
			int n;
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			buffer = bos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}
	
/**
 * Sets up the connection, writes the file parts, then the fields, then the terminator, and flushes
 * before asking for the response. It returns the body text, or null after an IOException.
 */
public String post(String actionUrl, Set<Map.Entry<String, String>> params,
			List<File> files) {
		HttpURLConnection conn = null;
		DataOutputStream outputStream = null;
		BufferedReader reader = null;

		try {
			URL url = new URL(actionUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(120000);
			// 设置是否向HttpURLConnection输出，如果是post请求，参数要放在
			// http正文内，因此需要设为true, 默认情况下是false;
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// 设置是否使用缓存 POST请求不能使用缓存
			conn.setUseCaches(false);
			// 设置实际请求的方法
			conn.setRequestMethod("POST");
			/*
			 * 建立连接 和服务器端的keepAlive开关有关 如果服务器支持keepalive,这样在进行http请求时会重用
			 * 连接，可以避免三次握手开销，但是此时服务器端在没有接收完http请求之前是不会断开连接的。
			 */
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			// 设置文件类型;
			conn.setRequestProperty("Content-Type", multipart_form_data
					+ "; boundary=" + boundary);
			// 开始连接请求
			conn.connect();
			// 开始写入参数 用outputStream做打开连接的输出流
			outputStream = new DataOutputStream(conn.getOutputStream());
			// 如果有图片就添加
			if (null != files) {
				addImageContent(files, outputStream);
			}
			//添加参数
			addFormField(params, outputStream);
			// 写入消息正文
			outputStream.writeBytes(this.twoHyphens + this.boundary
					+ this.twoHyphens + this.lineEnd);
			outputStream.flush();

			// For status 400 and above, getInputStream throws, so error responses arrive at
			// requestException rather than gethttpresult.
			int response = conn.getResponseCode();
			System.out.println("响应码：---" + response);
			// 相应正常的话，我们开始处理传回的信息
			reader = new BufferedReader(new InputStreamReader(conn
					.getInputStream()));
			String line = "";

			StringBuilder strBuf = new StringBuilder();
			// readLine strips line terminators, so "a\nb" becomes "a\r\nb\r\n".
			while ((line = reader.readLine()) != null) {
				strBuf.append(line).append(this.lineEnd);
			}
			System.out.println("响应码：---" + conn.getResponseCode());
			iHttpResult.gethttpresult(strBuf.toString(), conn.getResponseCode());
			return strBuf.toString();

		} catch (IOException e) {
			iHttpResult.requestException(e);
			System.out.println("异常了-----------");
			return null;
		} finally {
			// 关闭流
			try {
				// Both streams are closed here on every path; a failing close is rethrown as a
				// RuntimeException.
				if (null != outputStream) {
					outputStream.close();
				}
				if (null != reader) {
					reader.close();
				}
			} catch (IOException e) {
				System.out.println("异常了-----------");
				throw new RuntimeException(e);
			}
			if (null != conn) {
				conn.disconnect();
			}

		}

	}

	public IHttpResult getiHttpResult() {
		return iHttpResult;
	}
	public void setiHttpResult(IHttpResult iHttpResult) {
		this.iHttpResult = iHttpResult;
	}
	public List<File> getFiles() {
		return files;
	}
	public void setFiles(List<File> files) {
		this.files = files;
	}
	
	public String getURL() {
		return URL;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
	public Set<Map.Entry<String, String>> getParams() {
		return params;
	}
	public void setParams(Set<Map.Entry<String, String>> params) {
		this.params = params;
	}
	@Override
	public void run() {
		// The returned string is discarded, so the result only reaches the caller through
		// iHttpResult.
		post(URL, params, files);
	}
	
}
