/*
 * Uploads local images one at a time to a fixed endpoint on a background thread, and reports each
 * result on the main thread. Both public methods start a new Thread running UploadRunnable. It
 * walks the list in order, sends each existing file through uploadFile and parses the JSON answer
 * into ImageModel. uploadFile writes a multipart POST by hand, with the image re-encoded as JPEG
 * as the body, rotated first when an angle is set. Listener calls go through mHandler: one per
 * image in list order, then uploadFinish.
 */
package com.evnovio.beauty.comm;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.evnovio.beauty.comm.respentity.ImageModel;
import com.evnovio.beauty.custom.AddPicView;
import com.evnovio.beauty.util.BitmapUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ImageApi {
	/**
	 * Bound to the main looper, so every posted runnable runs on the main thread in post order.
	 * This keeps uploadFinish behind all per-image callbacks.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Each path becomes an ImageStatus built with 0 as its second argument. Every call starts its
	 * own thread, so two calls upload side by side.
	 */
	public void uploadFiles(List<String> imagePath, UploadListener uploadListener){
		List<AddPicView.ImageStatus> imageStatus = new ArrayList<AddPicView.ImageStatus>();
		for(String path: imagePath){
			AddPicView.ImageStatus status = new AddPicView.ImageStatus(path, 0);
			imageStatus.add(status);
		}
		new Thread(new UploadRunnable(imageStatus,uploadListener)).start();
	}

	public void uploadImageStatus(List<AddPicView.ImageStatus> imageStatus,UploadListener uploadListener){
		new Thread(new UploadRunnable(imageStatus,uploadListener)).start();
	}

	/**
	 * 
	 * @param requestURL
	 * @param imageName 图片名字 需要传全路径
	 * @param rotateAngle 顺时针旋转角度
	 */
	private String uploadFile(String requestURL,String imageName,int rotateAngle) {

		String result = null;
		HttpURLConnection con = null;

		try {
			File imageFile = new File(imageName);

			URL url = new URL(requestURL);
			con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			// The delimiter lines written below must stay in step with this boundary, or the
			// server cannot split the body.
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=---------------------------7da2137580612");

			String params = "-----------------------------7da2137580612\r\n";

			// 发送图片数据  
			String str = "Content-Disposition: form-data;name=\"file\";filename=\"" + changeImageName(imageFile.getName()) + "\"\r\n";
			OutputStream out = con.getOutputStream();
			// The part headers go out before the image bytes. The file name is forced to a .jpg
			// ending because the bytes are always JPEG.
			out.write((params + str + "Content-Type: image/jpeg\r\n\r\n").getBytes());

			Bitmap bitmap = BitmapUtil.readBitmapAutoSize(imageName, 1000, 1000);
			// Angle 0 compresses the bitmap as read. Any other angle first makes a rotated copy,
			// and roateBitmap has already recycled the source by the time it returns.
			if (rotateAngle == 0) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				bitmap.recycle();
			} else {
				bitmap = roateBitmap(bitmap, rotateAngle);
				if (bitmap != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
					bitmap.recycle();
				}
			}
			
			out.write("\r\n".getBytes());
			out.write("-----------------------------7da2137580612--\r\n".getBytes());

			// Waits for the server's answer. Bytes are gathered in 1024-byte chunks until read
			// stops returning a positive count, then decoded as UTF-8.
			InputStream in_from_server = con.getInputStream();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] byte_buf = new byte[1024];
			int read = 0;
			while ((read = in_from_server.read(byte_buf)) > 0) {
				baos.write(byte_buf, 0, read);
			}
			out.close();
			in_from_server.close();
			result = new String(baos.toByteArray(), "utf-8");
			

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// Also closes the streams that an error left open.
			if (con != null) {
				con.disconnect();
			}
		}
		return result;
	}
	
	/**
	 * 
	 * @param bitmap 原图
	 * @param orientationDegree 图片需要顺时针旋转的角度 为0表示不需要旋转
	 * @return 旋转后的图片
	 */
	private Bitmap roateBitmap(Bitmap bitmap, int orientationDegree){
		// Rotates about the bitmap's centre. createBitmap sizes the result to the rotated bounds,
		// so 90 degrees on an 800x600 image gives 600x800.
		Matrix matrix = new Matrix();
		matrix.setRotate(orientationDegree, (float) bitmap.getWidth() / 2,
				(float) bitmap.getHeight() / 2);
		Bitmap resultBitmap = null;
		try {
			resultBitmap = Bitmap
					.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			bitmap.recycle();
		} catch (OutOfMemoryError e) {
			resultBitmap = null;
		}
		return resultBitmap;
	}
	
	/**
	 * 将原图名字改为xxx.jpg
	 */
	private String changeImageName(String imageName){
		String newImageName = imageName;
		// The check is case-sensitive and only the last dot counts: "a.b.png" gives "a.b.jpg",
		// "IMG.JPG" gives "IMG.jpg", and "photo" gives "photo.jpg".
		if(!imageName.endsWith(".jpg")){
			int lastPointIndex = imageName.lastIndexOf(".");
			if(lastPointIndex == -1){
				newImageName = imageName + ".jpg";
			}else{
				newImageName = imageName.substring(0, lastPointIndex) + ".jpg";
			}
		}
		return newImageName;
	}

	/**
	 * Every method runs on the main thread. uploadSuccess or uploadFail fires once per image, then
	 * uploadFinish fires once after all of them.
	 */
	public interface UploadListener{
		public void uploadSuccess(ImageModel imageModel);
		public void uploadFail(String message,String imagePath);
		public void uploadFinish();
	}

	private class UploadRunnable implements Runnable {
		private List<AddPicView.ImageStatus> mImageStatus;
		private UploadListener mUploadListener;
		public UploadRunnable(List<AddPicView.ImageStatus> imageStatus,UploadListener uploadListener){
			mImageStatus = imageStatus;
			mUploadListener = uploadListener;
		}

		@Override
		public void run() {
			int totalCount = mImageStatus.size();
			// Images go one after another on this worker thread, so a slow upload delays the rest.
			for(int i = 0;i < totalCount;++i){
			
				AddPicView.ImageStatus imageStatus = mImageStatus.get(i);
				String path = imageStatus.getImgePath();
				File file = new File(path);
				// A path with no file behind it is not uploaded. It is reported as a success with
				// code 0 and the path itself as data.
				if(!file.exists()){
					ImageModel imageModel = new ImageModel();
					imageModel.setCode(0);
					imageModel.setData(path);//已经是http路径 不需要再上传
					imageModel.setMsg("图片上传成功");
					uploadSuccess(imageModel);
				}else{
					String result = uploadFile("http://api.beauty.example/image/upload", path,imageStatus.getRotateAngle());
					// A null or empty answer, or one that Gson cannot map, counts as a failure for
					// this image. The loop then moves on to the next one.
					if(result != null && !result.equals("")){
						ImageModel imageModel = getImageModel(result);
						if(imageModel == null){
							uploadFail(imageStatus.getImgePath());
						}else{
							uploadSuccess(imageModel);
						}
					}else{
						uploadFail(imageStatus.getImgePath());
					}
				}
				
			}
			uploadFinish();
		}
		
		private ImageModel getImageModel(String result){
			Gson gson = new Gson();
			ImageModel imageModel = null;
			try {
				imageModel = gson.fromJson(result, ImageModel.class);
			} catch (JsonSyntaxException e) {
				// An answer that is not JSON, such as an error page, counts as a failed upload.
			}
			return imageModel;
		}
		
		private void uploadFail(final String imagePath){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mUploadListener.uploadFail("图片上传失败", imagePath);
				}
			});
		}
		
		private void uploadSuccess(final ImageModel imageModel){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mUploadListener.uploadSuccess(imageModel);
				}
			});
		}
		
		private void uploadFinish(){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mUploadListener.uploadFinish();
				}
			});
		}
	}
	
}
