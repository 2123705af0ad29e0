/*
 * Shared constants: text size bounds, file and preference names, color tables and drawable
 * resource tables, plus two static helpers. The color, borderColor, tile and borderTile tables and
 * each row of selectorRes hold 30 entries apiece, so any index from 0 to 29 can address every one
 * of them. barImage is a separate 6×6×4 table. fitMinMax maps a 0..1 fraction onto a range, and
 * calculateInSampleSize picks a bitmap sampling factor from measured bounds. The fields are static
 * final, but that only fixes the array references; the array contents can still be overwritten by
 * any caller.
 */
package com.me.miniled3f;

import android.graphics.BitmapFactory;

public class Const {
	/**
	 * The upper and lower bounds are fractions; passed to fitMinMax as MAX and MIN, they map a
	 * 0..1 slider value onto 0.2..0.95.
	 */
	public static final float textMaxSize = 0.95F;
	public static final float textMinSize = 0.2F;
	public static final boolean enablePhotoPopup =true;
	/**
	 * Six packed ARGB ints, each with a full 0xFF alpha byte.
	 */
	public static final int[] rainbow=new int[]{0xFFFF0000,0xFFFFFF00,0xFFFF8800,0xFF008800,0xFF000088,0xFF880088};
	/**
	 * A single newline character, kept as a char so it can be compared directly with characters of
	 * a string.
	 */
	public static final char endLine='\n';
	public static final String defaultFontString="_default";
	/**
	 * The file names for the photo and the shared image are fixed, so each new write reuses the
	 * same name and replaces the previous file.
	 */
	public static final String photoFileName="file_for_led_photo.jpeg";
	public static final String sharedFileName="file_for_led_sharing.jpeg";
	/**
	 * The preference and extra keys share one dotted prefix, which keeps them distinct from keys
	 * used by other components.
	 */
	public static final String PREFERENCE_NAME = "sampleapps.LED3.SampleAuthor.PREFERENCE_NAME";
	public static final String KEY_BALANCE = "sampleapps.LED3.SampleAuthor.KEY_BALANCE";
	public static final String EXTRA_LED = "sampleapps.LED3.SampleAuthor.Consts.EXTRA_LED";
	public static final String LED_DATABASE = "led.db";
	/**
	 * Four keys built by joining a shared prefix with a suffix; the joins are compile-time
	 * constants, so no concatenation runs at class load.
	 */
	public static final String[] PREKEY_DDONG = new String[] { "sampleapps.LED3.SampleAuthor.KEY_" + "TEXT_COLOR",
			"sampleapps.LED3.SampleAuthor.KEY_" + "BG_COLOR", "sampleapps.LED3.SampleAuthor.KEY_" + "BORDER_COLOR",
			"sampleapps.LED3.SampleAuthor.KEY_" + "BG_TILE" };
	/**
	 * The values of ITEM_COST and maxMessage are plain ints with no unit attached here.
	 */
	public static final int ITEM_COST = 10;
	public static final int maxMessage=5;
	/**
	 * The table is indexed as barImage[group][row][frame], with 6 groups, 6 rows per group and 4
	 * frames per row. An index must stay in range on each level, or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int[][][] barImage={
			{{R.drawable.starbar01_01,R.drawable.starbar01_02,R.drawable.starbar01_03,R.drawable.starbar01_04},
			{R.drawable.starbar02_01,R.drawable.starbar02_02,R.drawable.starbar02_03,R.drawable.starbar02_04},
			{R.drawable.starbar03_01,R.drawable.starbar03_02,R.drawable.starbar03_03,R.drawable.starbar03_04},
			{R.drawable.starbar04_01,R.drawable.starbar04_02,R.drawable.starbar04_03,R.drawable.starbar04_04},
			{R.drawable.starbar05_01,R.drawable.starbar05_02,R.drawable.starbar05_03,R.drawable.starbar05_04},
			{R.drawable.starbar06_01,R.drawable.starbar06_02,R.drawable.starbar06_03,R.drawable.starbar06_04}},
			{{R.drawable.lolipopbar01_01,R.drawable.lolipopbar01_02,R.drawable.lolipopbar01_03,R.drawable.lolipopbar01_04},
			{R.drawable.lolipopbar02_01,R.drawable.lolipopbar02_02,R.drawable.lolipopbar02_03,R.drawable.lolipopbar02_04},
			{R.drawable.lolipopbar03_01,R.drawable.lolipopbar03_02,R.drawable.lolipopbar03_03,R.drawable.lolipopbar03_04},
			{R.drawable.lolipopbar04_01,R.drawable.lolipopbar04_02,R.drawable.lolipopbar04_03,R.drawable.lolipopbar04_04},
			{R.drawable.lolipopbar05_01,R.drawable.lolipopbar05_02,R.drawable.lolipopbar05_03,R.drawable.lolipopbar05_04},
			{R.drawable.lolipopbar06_01,R.drawable.lolipopbar06_02,R.drawable.lolipopbar06_03,R.drawable.lolipopbar06_04}},
			{{R.drawable.tiaraba01_01,R.drawable.tiaraba01_02,R.drawable.tiaraba01_03,R.drawable.tiaraba01_04},
			{R.drawable.tiaraba02_01,R.drawable.tiaraba02_02,R.drawable.tiaraba02_03,R.drawable.tiaraba02_04},
			{R.drawable.tiaraba03_01,R.drawable.tiaraba03_02,R.drawable.tiaraba03_03,R.drawable.tiaraba03_04},
			{R.drawable.tiaraba04_01,R.drawable.tiaraba04_02,R.drawable.tiaraba04_03,R.drawable.tiaraba04_04},
			{R.drawable.tiaraba05_01,R.drawable.tiaraba05_02,R.drawable.tiaraba05_03,R.drawable.tiaraba05_04},
			{R.drawable.tiaraba06_01,R.drawable.tiaraba06_02,R.drawable.tiaraba06_03,R.drawable.tiaraba06_04}},
			{{R.drawable.heartbar01_01,R.drawable.heartbar01_02,R.drawable.heartbar01_03,R.drawable.heartbar01_04},
			{R.drawable.heartbar02_01,R.drawable.heartbar02_02,R.drawable.heartbar02_03,R.drawable.heartbar02_04},
			{R.drawable.heartbar03_01,R.drawable.heartbar03_02,R.drawable.heartbar03_03,R.drawable.heartbar03_04},
			{R.drawable.heartbar04_01,R.drawable.heartbar04_02,R.drawable.heartbar04_03,R.drawable.heartbar04_04},
			{R.drawable.heartbar05_01,R.drawable.heartbar05_02,R.drawable.heartbar05_03,R.drawable.heartbar05_04},
			{R.drawable.heartbar06_01,R.drawable.heartbar06_02,R.drawable.heartbar06_03,R.drawable.heartbar06_04}},
			{{R.drawable.lolipopbar01_01,R.drawable.lolipopbar01_02,R.drawable.lolipopbar01_03,R.drawable.lolipopbar01_04},
			{R.drawable.lolipopbar02_01,R.drawable.lolipopbar02_02,R.drawable.lolipopbar02_03,R.drawable.lolipopbar02_04},
			{R.drawable.lolipopbar03_01,R.drawable.lolipopbar03_02,R.drawable.lolipopbar03_03,R.drawable.lolipopbar03_04},
			{R.drawable.lolipopbar04_01,R.drawable.lolipopbar04_02,R.drawable.lolipopbar04_03,R.drawable.lolipopbar04_04},
			{R.drawable.lolipopbar05_01,R.drawable.lolipopbar05_02,R.drawable.lolipopbar05_03,R.drawable.lolipopbar05_04},
			{R.drawable.lolipopbar06_01,R.drawable.lolipopbar06_02,R.drawable.lolipopbar06_03,R.drawable.lolipopbar06_04}},
			{{R.drawable.handbar01_01,R.drawable.handbar01_02,R.drawable.handbar01_03,R.drawable.handbar01_04},
			{R.drawable.handbar02_01,R.drawable.handbar02_02,R.drawable.handbar02_03,R.drawable.handbar02_04},
			{R.drawable.handbar03_01,R.drawable.handbar03_02,R.drawable.handbar03_03,R.drawable.handbar03_04},
			{R.drawable.handbar04_01,R.drawable.handbar04_02,R.drawable.handbar04_03,R.drawable.handbar04_04},
			{R.drawable.handbar05_01,R.drawable.handbar05_02,R.drawable.handbar05_03,R.drawable.handbar05_04},
			{R.drawable.handbar06_01,R.drawable.handbar06_02,R.drawable.handbar06_03,R.drawable.handbar06_04}}
	};
	/**
	 * Thirty opaque colors laid out 6 per line; the position in this array is the index that other
	 * tables of length 30 share.
	 */
	public static final int[] color={ 
		0xFFFFFFFF,0xFFFF0000,0xFFFFB400,0xFFF6FF00,0xFF00FF1E,0xFF00FFCC,
		0xFF0090FF,0xFFBE57FF,0xFF5B57FF,0xFF3301C1,0xFFB101C1,0xFF6D01C1,
		0xFFF600FF,0xFFC10176,0xFF000000,0xFFC0FF00,0xFF00FDFF,0xFF5796FF,
		0xFFFF5757,0xFFFF57B2,0xFFFF00C0,0xFF8A57FF,0xFFFF9000,0xFFFF5400,
		0xFF00FF8A,0xFF88FEFF,0xFF88FFC6,0xFFFFE488,0xFF88B5FF,0xFFFF8888,};
		/**
		 * Thirty pairs with exactly two colors each, so both [i][0] and [i][1] are valid for i
		 * from 0 to 29. The trailing comma after the last pair is legal Java and adds no entry.
		 */
		public static final int[][] borderColor={
			{0xFFFF0000,0xFFFFFF66},{0xFF6600CC,0xFFFFFF00},{0xFFCC66FF,0xFF00FF33},
			{0xFF9966FF,0xFFCCFF00},{0xFF00FFFF,0xFFFF00FF},{0xFFFF00CC,0xFF0099FF},
			{0xFFFF6699,0xFF3300CC},{0xFFFF9000,0xFFF6FF00},{0xFFFF5400,0xFF0090FF},
			{0xFFFFB400,0xFF00FF8A},{0xFF88FEFF,0xFFFF8888},{0xFF88B5FF,0xFF88FFC6},
			{0xFFFF0000,0xFF0090FF},{0xFFFCFF00,0xFFFF5400},{0xFF00FF1E,0xFFC10176},
			{0xFF00FF1E,0xFF9909FF},{0xFF00FDFF,0xFFF6FF00},{0xFFFF0000,0xFF00FF1E},
			{0xFFBE57FF,0xFFFFB400},{0xFF6D01C1,0xFFFF9000},{0xFF6D01C1,0xFF0090FF},
			{0xFFBE57FF,0xFF00FDFF},{0xFFFF0000,0xFFFF9000},{0xFFF600FF,0xFFC0FF00},
			{0xFFFF0000,0xFFFF8888},{0xFF0090FF,0xFFF6FF00},{0xFFC10176,0xFFC0FF00},
			{0xFFFFB400,0xFF88FFC6},{0xFFF600FF,0xFFFFB400},{0xFFF600FF,0xFFC0FF00},
		};
		/**
		 * Thirty drawable ids in the same order as their numeric suffixes 01 to 30, so index i
		 * holds shape i+1.
		 */
		public static final int[] tile = {
			R.drawable.play_shape01,R.drawable.play_shape02,R.drawable.play_shape03,
			R.drawable.play_shape04,R.drawable.play_shape05,R.drawable.play_shape06,
			R.drawable.play_shape07,R.drawable.play_shape08,R.drawable.play_shape09,
			R.drawable.play_shape10,R.drawable.play_shape11,R.drawable.play_shape12,
			R.drawable.play_shape13,R.drawable.play_shape14,R.drawable.play_shape15,
			R.drawable.play_shape16,R.drawable.play_shape17,R.drawable.play_shape18,
			R.drawable.play_shape19,R.drawable.play_shape20,R.drawable.play_shape21,
			R.drawable.play_shape22,R.drawable.play_shape23,R.drawable.play_shape24,
			R.drawable.play_shape25,R.drawable.play_shape26,R.drawable.play_shape27,
			R.drawable.play_shape28,R.drawable.play_shape29,R.drawable.play_shape30
		};
		/**
		 * The border counterpart of tile, with the same length and the same suffix order, so one
		 * index selects the matching pair.
		 */
		public static final int[] borderTile = {
			R.drawable.play_outsideshape01,R.drawable.play_outsideshape02,R.drawable.play_outsideshape03,
			R.drawable.play_outsideshape04,R.drawable.play_outsideshape05,R.drawable.play_outsideshape06,
			R.drawable.play_outsideshape07,R.drawable.play_outsideshape08,R.drawable.play_outsideshape09,
			R.drawable.play_outsideshape10,R.drawable.play_outsideshape11,R.drawable.play_outsideshape12,
			R.drawable.play_outsideshape13,R.drawable.play_outsideshape14,R.drawable.play_outsideshape15,
			R.drawable.play_outsideshape16,R.drawable.play_outsideshape17,R.drawable.play_outsideshape18,
			R.drawable.play_outsideshape19,R.drawable.play_outsideshape20,R.drawable.play_outsideshape21,
			R.drawable.play_outsideshape22,R.drawable.play_outsideshape23,R.drawable.play_outsideshape24,
			R.drawable.play_outsideshape25,R.drawable.play_outsideshape26,R.drawable.play_outsideshape27,
			R.drawable.play_outsideshape28,R.drawable.play_outsideshape29,R.drawable.play_outsideshape30
		};
		/**
		 * Three rows of 30 selector drawables: row 0 is the font-color buttons, row 1 the
		 * outside-color buttons and row 2 the shape buttons. Each row follows suffix order 01 to
		 * 30.
		 */
		public static final int[][] selectorRes = {{
			R.drawable.sub01_fontcolor_btn01_slt,R.drawable.sub01_fontcolor_btn02_slt,R.drawable.sub01_fontcolor_btn03_slt,
			R.drawable.sub01_fontcolor_btn04_slt,R.drawable.sub01_fontcolor_btn05_slt,R.drawable.sub01_fontcolor_btn06_slt,
			R.drawable.sub01_fontcolor_btn07_slt,R.drawable.sub01_fontcolor_btn08_slt,R.drawable.sub01_fontcolor_btn09_slt,
			R.drawable.sub01_fontcolor_btn10_slt,R.drawable.sub01_fontcolor_btn11_slt,R.drawable.sub01_fontcolor_btn12_slt,
			R.drawable.sub01_fontcolor_btn13_slt,R.drawable.sub01_fontcolor_btn14_slt,R.drawable.sub01_fontcolor_btn15_slt,
			R.drawable.sub01_fontcolor_btn16_slt,R.drawable.sub01_fontcolor_btn17_slt,R.drawable.sub01_fontcolor_btn18_slt,
			R.drawable.sub01_fontcolor_btn19_slt,R.drawable.sub01_fontcolor_btn20_slt,R.drawable.sub01_fontcolor_btn21_slt,
			R.drawable.sub01_fontcolor_btn22_slt,R.drawable.sub01_fontcolor_btn23_slt,R.drawable.sub01_fontcolor_btn24_slt,
			R.drawable.sub01_fontcolor_btn25_slt,R.drawable.sub01_fontcolor_btn26_slt,R.drawable.sub01_fontcolor_btn27_slt,
			R.drawable.sub01_fontcolor_btn28_slt,R.drawable.sub01_fontcolor_btn29_slt,R.drawable.sub01_fontcolor_btn30_slt
		},{
			R.drawable.sub01_outsidecolor_btn01_slt,R.drawable.sub01_outsidecolor_btn02_slt,R.drawable.sub01_outsidecolor_btn03_slt,
			R.drawable.sub01_outsidecolor_btn04_slt,R.drawable.sub01_outsidecolor_btn05_slt,R.drawable.sub01_outsidecolor_btn06_slt,
			R.drawable.sub01_outsidecolor_btn07_slt,R.drawable.sub01_outsidecolor_btn08_slt,R.drawable.sub01_outsidecolor_btn09_slt,
			R.drawable.sub01_outsidecolor_btn10_slt,R.drawable.sub01_outsidecolor_btn11_slt,R.drawable.sub01_outsidecolor_btn12_slt,
			R.drawable.sub01_outsidecolor_btn13_slt,R.drawable.sub01_outsidecolor_btn14_slt,R.drawable.sub01_outsidecolor_btn15_slt,
			R.drawable.sub01_outsidecolor_btn16_slt,R.drawable.sub01_outsidecolor_btn17_slt,R.drawable.sub01_outsidecolor_btn18_slt,
			R.drawable.sub01_outsidecolor_btn19_slt,R.drawable.sub01_outsidecolor_btn20_slt,R.drawable.sub01_outsidecolor_btn21_slt,
			R.drawable.sub01_outsidecolor_btn22_slt,R.drawable.sub01_outsidecolor_btn23_slt,R.drawable.sub01_outsidecolor_btn24_slt,
			R.drawable.sub01_outsidecolor_btn25_slt,R.drawable.sub01_outsidecolor_btn26_slt,R.drawable.sub01_outsidecolor_btn27_slt,
			R.drawable.sub01_outsidecolor_btn28_slt,R.drawable.sub01_outsidecolor_btn29_slt,R.drawable.sub01_outsidecolor_btn30_slt
		},{
			R.drawable.sub01_shape_btn01_slt,R.drawable.sub01_shape_btn02_slt,R.drawable.sub01_shape_btn03_slt,
			R.drawable.sub01_shape_btn04_slt,R.drawable.sub01_shape_btn05_slt,R.drawable.sub01_shape_btn06_slt,
			R.drawable.sub01_shape_btn07_slt,R.drawable.sub01_shape_btn08_slt,R.drawable.sub01_shape_btn09_slt,
			R.drawable.sub01_shape_btn10_slt,R.drawable.sub01_shape_btn11_slt,R.drawable.sub01_shape_btn12_slt,
			R.drawable.sub01_shape_btn13_slt,R.drawable.sub01_shape_btn14_slt,R.drawable.sub01_shape_btn15_slt,
			R.drawable.sub01_shape_btn16_slt,R.drawable.sub01_shape_btn17_slt,R.drawable.sub01_shape_btn18_slt,
			R.drawable.sub01_shape_btn19_slt,R.drawable.sub01_shape_btn20_slt,R.drawable.sub01_shape_btn21_slt,
			R.drawable.sub01_shape_btn22_slt,R.drawable.sub01_shape_btn23_slt,R.drawable.sub01_shape_btn24_slt,
			R.drawable.sub01_shape_btn25_slt,R.drawable.sub01_shape_btn26_slt,R.drawable.sub01_shape_btn27_slt,
			R.drawable.sub01_shape_btn28_slt,R.drawable.sub01_shape_btn29_slt,R.drawable.sub01_shape_btn30_slt
		}
	};
	
	/**
	 * Linear interpolation: x=0 gives MIN and x=1 gives MAX. For example, x=0.5 with 0.2..0.95
	 * gives 0.75*0.5+0.2=0.575. x is not clamped, so values outside 0..1 extrapolate beyond the
	 * range.
	 */
	public static float fitMinMax(float x,float MIN,float MAX) {
		return (MAX-MIN)*x+MIN;
	}

	/**
	 * Expects options already filled with outWidth and outHeight, which BitmapFactory does when
	 * decoding with inJustDecodeBounds. It returns the factor to store in inSampleSize for the
	 * real decode.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		// This stays 1, meaning full size, when neither dimension exceeds its request.
		int inSampleSize = 1;

		// Sampling starts as soon as either side is too large, even if the other side fits.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and width
			if(width>height) {
				// Divides the shorter side by its request and rounds. For example, 4000×3000
				// against 800×600 gives round(3000/600)=5. A very wide image can round to 0:
				// 1000×100 against 800×600 gives round(0.167)=0. A reqHeight of 0 makes the float
				// division infinite, and Math.round then returns Integer.MAX_VALUE.
				inSampleSize = Math.round((float)height / (float)reqHeight);
			} else {
				// When height is at least width, width is the shorter side. For example, 3000×4000
				// against 600×800 gives round(3000/600)=5.
				inSampleSize = Math.round((float)width / (float)reqWidth);
			}

		}
		return inSampleSize;
	}

}
