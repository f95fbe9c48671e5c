package com.vb.karaandroid.thirdParty;

import java.util.List;

/**
 * Turns raw lrc text into rows, one per line of the lrc file.
 */
public interface ILrcBuilder {
	/**
	 * @param rawLrc   lrc string content
	 * @return collection of LrcRow, each instance of LrcRow class represents a single row within lrc file.
	 */
	List<LrcRow> getLrcRows(String rawLrc);

}
