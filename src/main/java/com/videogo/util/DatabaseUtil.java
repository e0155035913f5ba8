/*
 * Reads, adds, updates and deletes image rows through the ContentResolver at
 * Image.ImageContent.CONTENT_URI. queryImageItems lists completed downloads whose files still
 * exist, newest first, and deletes rows whose files are gone. insertImage adds a row and hands the
 * path to a MediaScanner, markNotDownloaded hides a row from that query by clearing
 * downloadComplete, and deleteImage removes rows by path.
 */
package com.videogo.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.videogo.device.DeviceInfoEx;
import com.videogo.filesmgt.Image;
import com.videogo.restful.bean.resp.CloudFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.AppConfig;
import unnamed.DeviceManager2;
import unnamed.ImageItem;
import unnamed.MediaScanner;

public class DatabaseUtil {

  private static String tag = "DatabaseUtil";

  /**
   * queryImageItems reads columns by position, so indices 0 to 5 mean _id, deviceID, cloudfileId,
   * channelNo, filePath and thumbPath; reordering this array breaks those reads.
   */
  private static final String[] PROJECTION = new String[]  {
      "_id",
      "deviceID",
      "cloudfileId",
      "channelNo",
      "filePath",
      "thumbPath"
  };
  private static final String WHERE = "downloadComplete = '1'";
  private static final String ORDER_BY = "createdTime DESC";
  /**
   * Row ids are appended to this prefix; for example, ids 3 and 7 give "_id in(3,7)".
   */
  private static final String DELETE_WHERE = "_id in(";

  public static List<ImageItem> queryImageItems(Context context){
    Cursor cursor = null;

    try{
      // A SecurityException leaves cursor null, and the method then returns null.
      cursor = context.getContentResolver().query(Image.ImageContent.CONTENT_URI, PROJECTION, WHERE,null,ORDER_BY);
    }catch (SecurityException e){
      e.printStackTrace();
    }

    List<ImageItem> imageItemList = null;//最终使用List
    if(cursor != null){
      try {
        if(cursor.moveToFirst()){
          StringBuffer deleteWhere = new StringBuffer();
          String filePath;
          while(!cursor.isAfterLast()){
            filePath = cursor.getString(4);//filePath
            // Rows with an empty path are skipped and are never deleted.
            if(!TextUtils.isEmpty(filePath)){//数据存在,针对数据库等异常者
              if(new File(filePath).exists()){
                if(imageItemList == null){
                  imageItemList = new ArrayList<>();
                }

                String deviceId = cursor.getString(1);
                int channelNo = cursor.getInt(3);
                String cloudfileId = cursor.getString(2);

                // A row whose device serial DeviceManager2 cannot resolve is skipped, but the list
                // has already been created, so the result can be an empty list rather than null.
                DeviceInfoEx deviceInfoEx = DeviceManager2.getInstance().getDeviceBySerial(deviceId);
                if(deviceInfoEx != null){
                  CloudFile cloudFile = new CloudFile();
                  cloudFile.setFileId(cloudfileId);
                  ImageItem imageItem = new ImageItem(deviceInfoEx,channelNo,cloudFile);
                  imageItem.filePath = cursor.getString(4);
                  imageItem.thumbPath = cursor.getString(5);
                  imageItem.state = 6;
                  imageItemList.add(imageItem);
                }
              }else{//数据库存在，文件被删除
                if(deleteWhere.length() == 0){
                  deleteWhere.append(DELETE_WHERE);
                  deleteWhere.append(cursor.getInt(0));
                }else{
                  deleteWhere.append(",");
                  deleteWhere.append(cursor.getInt(0));
                }

              }

            }
            cursor.moveToNext();
          }

          if(deleteWhere.length() > 0){
            deleteWhere.append(")");
            // All rows whose files are missing are removed in one delete call after the scan, and
            // the number removed is logged.
            int line = context.getContentResolver().delete(Image.ImageContent.CONTENT_URI, deleteWhere.toString(), null);
            LogUtil.infoLog(tag,"loadImageItemList delete image:"+line);
          }

        }
      } finally {
        cursor.close();
      }
    }

    // Null when the query failed, returned no rows, or found no listed file still on disk.
    return imageItemList;
  }

  /**
   * 新增图片
   * @param context
   * @param cameraId
   * @param deviceId
   * @param osdTime
   * @param filePath
   * @param thumbPath
   * @param type
   */
  public static Uri insertImage(Context context, String cameraId, String deviceId, Calendar osdTime, String filePath,
                                String thumbPath,int type){
    // Uses channel 0, no cloud file id, and downloadComplete set to true.
    return insertImage(context, cameraId, deviceId, osdTime, filePath,
        thumbPath,type,0,null,true);
  }


  /**
   * 新增图片
   * @param context
   * @param cameraId
   * @param deviceId
   * @param osdTime
   * @param filePath
   * @param thumbPath
   * @param type
   * @param channelNo
   * @param cloudFileID
   * @param downloadComplete
   */
  public static Uri insertImage(Context context, String cameraId, String deviceId, Calendar osdTime, String filePath,
                                String thumbPath,int type,int channelNo,String cloudFileID,boolean downloadComplete){
    String mimeType;
    MediaScanner scanner = new MediaScanner(context);
    //解密后类型
    if(type == 0){
      mimeType = "jpg";
    }else{
      mimeType = "mp4";
    }
    scanner.pendingPath = filePath;
    scanner.pendingMimeType = mimeType;
    scanner.scanner.connect();
    ContentValues values = new ContentValues(8);

    values.put("cameraID",cameraId);
    values.put("deviceID", deviceId);  // 设备序列号
    // A null osdTime is stored as 0.
    values.put("osdTime", osdTime != null ? osdTime.getTimeInMillis() : 0L);  // 本地时间
    values.put("type", type);  // 类型
    values.put("filePath", filePath);  // 文件路径
    values.put("thumbPath", thumbPath);  // 缩略图路径
    AppConfig local = AppConfig.getInstance();
    // With no AppConfig instance, the user is stored as an empty string.
    values.put("user", local != null ? local.userName : ""); // 用户ID
    // Only rows stored with 1 here match WHERE in queryImageItems.
    values.put("downloadComplete", downloadComplete ? 1 : 0); // 表示下载还是加密(0-非完成，1-完成)
    values.put("channelNo",channelNo);
    values.put("cloudfileId",cloudFileID);

    Uri uri = null;
    try {
      // Any exception from insert is printed and swallowed, so callers get a null Uri on failure.
      uri = context.getContentResolver().insert(Image.ImageContent.CONTENT_URI, values);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return uri;
  }

  /**
   * 更新图片为未下载完成状态
   * @param context
   * @param filePath
   * @return
   */
  public static int markNotDownloaded(Context context,String filePath){
    // Setting downloadComplete to 0 drops every row with this path from queryImageItems results;
    // filePath is written back with its own value.
    ContentValues values = new ContentValues(8);
    values.put("filePath", filePath); // 文件路径
    values.put("downloadComplete", 0); // 完成状态(自定义) 0:未完成， 1:完成
    // String.valueOf turns a null path into the text "null", which is then matched literally.
    return context.getContentResolver().update(Image.ImageContent.CONTENT_URI, values,
        "filePath = ?", new String[] {String.valueOf(filePath)});
  }

  /**
   * 删除图片
   * @param context
   * @param filePath
   * @return
   */
  public static int deleteImage(Context context,String filePath){
    // This method deletes through the ContentResolver only and does not touch the file itself; the
    // number of deleted rows is logged and returned.
    int line = context.getContentResolver().delete(Image.ImageContent.CONTENT_URI, "filePath = ?",
        new String[] {String.valueOf(filePath)});
    LogUtil.infoLog(tag,"delete image:"+line);
    return line;
  }
}
