package com.quarerix.mobile.utils;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * This interface is used to detect the permissions of a mobile phone
 * 描述权限
 *
 */
public class CheckPermission {
	/**
	 * <p>
	 * Description detect whether the camera permissions
	 *
	 * @return
	 */
	public static boolean isCameraPermission() {
		boolean result = false;
		try {
			Camera.open().release();
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Microphone permission is used as this method of judgment
	 **/
	public static boolean isVoicePermission() {
		boolean result = true;
		int sampleRateInHz = 22050;

		int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;

		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

		int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
				channelConfig, audioFormat);
		AudioRecord audioRecord = null;
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					sampleRateInHz, channelConfig, audioFormat,
					bufferSizeInBytes);
			audioRecord.startRecording();
			int recordingState = audioRecord.getRecordingState();
			if (recordingState == AudioRecord.RECORDSTATE_STOPPED) {
				result = false;
			}
			audioRecord.release();
		} catch (Exception e) {
			result = false;
			if (audioRecord != null) {
				audioRecord.release();
			}
		}

		return result;
	}

}
