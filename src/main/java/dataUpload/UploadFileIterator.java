/*
 * Wraps an UploadFileList as a raw Iterator. hasNext and next both delegate to the list, which
 * holds all cursor state, so this object keeps none of its own.
 */
package dataUpload;

import java.util.Iterator;

/**
 * UploadFileListの転送対象ディレクトリを順に取り出すイテレータ
 */
public class UploadFileIterator implements Iterator {

	/** 転送対象リスト */
	private UploadFileList	m_list;

	/**
	 * コンストラクタ
	 * @param list 転送対象リスト
	 */
	public UploadFileIterator(UploadFileList list) {
		m_list = list;
	}

	/**
	 * 次の転送対象ディレクトリがあるか
	 */
	public boolean hasNext() {
		return ! m_list.isFinish();
	}

	/**
	 * 次の転送対象ディレクトリ（UploadFileContainer、無ければnull）
	 */
	public Object next() {
		return m_list.getNextUploadDirectory();
	}
}
