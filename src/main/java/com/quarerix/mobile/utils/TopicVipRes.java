/*
 * Maps a topic id to one of three flower drawables through the CRC32 of its bytes, so the same id
 * always yields the same image.
 */
package com.quarerix.mobile.utils;

import com.quarerix.mobile.R;

import java.util.zip.CRC32;

public class TopicVipRes {
	
	/**
	 * Nine entries, and each of the three drawables appears exactly three times, so the modulo
	 * below spreads ids evenly.
	 */
	private static int[] topic_vip_flower_id = new int[] { R.drawable.topic_vip_flower_1,
														   R.drawable.topic_vip_flower_2,
														   R.drawable.topic_vip_flower_3,
														   R.drawable.topic_vip_flower_2,
														   R.drawable.topic_vip_flower_3,
														   R.drawable.topic_vip_flower_1,
														   R.drawable.topic_vip_flower_2,
														   R.drawable.topic_vip_flower_1,
														   R.drawable.topic_vip_flower_3,
														 };
	
	public static int getResourceId(String topicid){
		CRC32 crc32 = new CRC32();
		// getBytes uses the platform default charset.
		crc32.update(topicid.getBytes());
		long value = crc32.getValue();
		// The CRC32 value is non-negative and below 2^32, so the remainder is 0..8 and the int
		// cast is safe.
		int modle_value = (int) (value % topic_vip_flower_id.length);
		return topic_vip_flower_id[modle_value];
	}
}
