/*
 * Holds the upload endpoint and an upload directory name as constants.
 */
package com.brilezo.buldanaphoto.service;

public class Config 
{
	public static final String FILE_UPLOAD_URL = "https://www.photoupload.example/api/photo_service.php";
	  public static final String IMAGE_DIRECTORY_NAME = "File Upload";
}
