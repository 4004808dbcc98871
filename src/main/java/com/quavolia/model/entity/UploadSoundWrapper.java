/*
 * Response to a voice upload, holding the single string the upload returns.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：上传语音返回
 */
public class UploadSoundWrapper extends EntityWrapper implements Serializable
{
	/** 上传后的语音id */
	private String sound;

	public String getSound()
	{
		return sound;
	}
}
