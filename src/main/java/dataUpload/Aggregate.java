package dataUpload;

import java.util.Iterator;

/**
 * 集約（転送対象の一覧）
 * iterator()で転送対象ディレクトリを順に取り出す。
 */
public interface Aggregate {

	/**
	 * 転送対象を順に取り出すイテレータを返す
	 * @return イテレータ（要素はUploadFileContainer）
	 */
	public Iterator iterator();
}
