/*
 * Orders files by modification time in ascending order, so the cache's cleanup loops visit the
 * oldest files first.
 */
package com.syvafen.qingningfm.service.cache.impl;

import java.io.File;
import java.util.Comparator;

class FileLastModifSort implements Comparator<File>
{
	// 根据文件的修改时间进行排序
	@Override
	public int compare(File file1, File file2)
	{
		return (file1.lastModified() > file2.lastModified() ? 1 : (file1.lastModified() == file2.lastModified() ? 0 : -1));
	}
}
