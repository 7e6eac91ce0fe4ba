/*
 * Process-wide static slots holding one instance each of three task types; this class never
 * assigns them.
 */
package com.calveria.sundayshalom.utils;

import com.calveria.sundayshalom.DownloadAndShowFeed;
import com.calveria.sundayshalom.LoadSubNewsAsyncTask1;
import com.calveria.sundayshalom.LoadVideosAsyncTask;

public class AsyncTaskStatus {

	public static LoadVideosAsyncTask ald;
	public static DownloadAndShowFeed d;
	public static LoadSubNewsAsyncTask1 l;
}
