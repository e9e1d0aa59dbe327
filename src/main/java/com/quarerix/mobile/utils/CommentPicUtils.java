/*
 * The comment stickers are kept as parallel arrays looked up by index. emotion01 and emotionName01
 * hold 21 picture stickers and their names, emotion02 and emotionName02 hold 49 word stickers and
 * their names, and inputName holds 27 names. Every array is public, static and not final, so all
 * callers share it and any of them can reassign it or change its entries.
 */
package com.quarerix.mobile.utils;

import com.quarerix.mobile.R;

/**
 * The comment stickers: picture stickers (emotion01) and word stickers (emotion02) with their
 * names, read by position, and the frames a text comment is shown in (inputName).
 */
public class CommentPicUtils {

	/**
	 * These are drawable ids boxed as Integer. Index i must stay matched with emotionName01[i], so
	 * adding, removing or reordering a sticker means changing both arrays the same way.
	 */
	public static Integer[] emotion01 = { R.drawable.emotion_pic_201, R.drawable.emotion_pic_202, R.drawable.emotion_pic_203, R.drawable.emotion_pic_204,
			R.drawable.emotion_pic_205, R.drawable.emotion_pic_206, R.drawable.emotion_pic_207, R.drawable.emotion_pic_208,
			R.drawable.emotion_pic_209, R.drawable.emotion_pic_210, R.drawable.emotion_pic_211, R.drawable.emotion_pic_212,
			R.drawable.emotion_pic_213, R.drawable.emotion_pic_214, R.drawable.emotion_pic_215, R.drawable.emotion_pic_216,
			R.drawable.emotion_pic_217, R.drawable.emotion_pic_218, R.drawable.emotion_pic_219, R.drawable.emotion_pic_220,
			R.drawable.emotion_pic_221 };

	/**
	 * Each name is its drawable's name without the emotion_ prefix. For example, emotion_pic_203
	 * at index 2 pairs with pic_203.
	 */
	public static String[] emotionName01 = { "pic_201", "pic_202", "pic_203", "pic_204", "pic_205", "pic_206",
			"pic_207", "pic_208", "pic_209", "pic_210", "pic_211", "pic_212",
			"pic_213", "pic_214", "pic_215", "pic_216", "pic_217", "pic_218",
			"pic_219", "pic_220", "pic_221" };

	/**
	 * These are 49 word-sticker drawables in the same order as emotionName02. If the two lengths
	 * differ, a lookup by the same position runs past the end of the shorter array.
	 */
	public static Integer[] emotion02 = { R.drawable.emotion_word_201, R.drawable.emotion_word_202, R.drawable.emotion_word_203, R.drawable.emotion_word_204,
			R.drawable.emotion_word_205, R.drawable.emotion_word_206, R.drawable.emotion_word_207, R.drawable.emotion_word_208,
			R.drawable.emotion_word_209, R.drawable.emotion_word_210, R.drawable.emotion_word_211, R.drawable.emotion_word_212,
			R.drawable.emotion_word_213, R.drawable.emotion_word_214, R.drawable.emotion_word_215, R.drawable.emotion_word_216,
			R.drawable.emotion_word_217, R.drawable.emotion_word_218, R.drawable.emotion_word_219, R.drawable.emotion_word_220,
			R.drawable.emotion_word_221, R.drawable.emotion_word_222, R.drawable.emotion_word_223, R.drawable.emotion_word_224,
			R.drawable.emotion_word_225, R.drawable.emotion_word_226, R.drawable.emotion_word_227, R.drawable.emotion_word_228,
			R.drawable.emotion_word_229, R.drawable.emotion_word_230, R.drawable.emotion_word_231, R.drawable.emotion_word_232,
			R.drawable.emotion_word_233, R.drawable.emotion_word_234, R.drawable.emotion_word_235, R.drawable.emotion_word_236,
			R.drawable.emotion_word_237, R.drawable.emotion_word_238, R.drawable.emotion_word_239, R.drawable.emotion_word_240,
			R.drawable.emotion_word_241, R.drawable.emotion_word_242, R.drawable.emotion_word_243, R.drawable.emotion_word_244,
			R.drawable.emotion_word_245, R.drawable.emotion_word_246, R.drawable.emotion_word_247, R.drawable.emotion_word_248,
			R.drawable.emotion_word_249 };

	/**
	 * As with emotionName01, each entry is its drawable's name without the emotion_ prefix. For
	 * example, index 48 is word_249 and pairs with emotion_word_249.
	 */
	public static String[] emotionName02 = { "word_201", "word_202", "word_203", "word_204", "word_205", "word_206",
			"word_207", "word_208", "word_209", "word_210", "word_211", "word_212",
			"word_213", "word_214", "word_215", "word_216", "word_217", "word_218",
			"word_219", "word_220", "word_221", "word_222", "word_223", "word_224",
			"word_225", "word_226", "word_227", "word_228", "word_229", "word_230",
			"word_231", "word_232", "word_233", "word_234", "word_235", "word_236",
			"word_237", "word_238", "word_239", "word_240", "word_241", "word_242",
			"word_243", "word_244", "word_245", "word_246", "word_247", "word_248",
			"word_249" };

	/**
	 * The entries run from input_22_01 to input_22_27, each ending in _0 or _1. Entries 12 to 15
	 * end in _1.
	 */
	public static String[] inputName = { "input_22_01_0", "input_22_02_0", "input_22_03_0", "input_22_04_0",
			"input_22_05_0", "input_22_06_0", "input_22_07_0", "input_22_08_0",
			"input_22_09_0", "input_22_10_0", "input_22_11_0", "input_22_12_1",
			"input_22_13_1", "input_22_14_1", "input_22_15_1", "input_22_16_0",
			"input_22_17_0", "input_22_18_0", "input_22_19_0", "input_22_20_0",
			"input_22_21_0", "input_22_22_0", "input_22_23_0", "input_22_24_0",
			"input_22_25_0", "input_22_26_0", "input_22_27_0" };
}
