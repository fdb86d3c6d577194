package dataUpload;

import java.io.File;

/**
 * 転送対象ファイルの入れ物（1ディレクトリ分）
 */
public class UploadFileContainer {

	/** 相対ディレクトリ名（転送先のディレクトリ） */
	public String	m_directory;
	/** ファイル数 */
	public int		m_numOfFile;
	/** 転送対象ファイル */
	public File[]	m_files;
}
