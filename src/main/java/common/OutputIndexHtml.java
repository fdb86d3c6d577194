/*
 * Builds an HTML index page from a template by copying it line by line and replacing each line
 * that contains <title> with a new title line. Both methods write to index_tmp.html in the target
 * directory, then rename it over the final file once the copy is written and closed. The first
 * method takes the title from its argument and writes into the HTML directory. The second reads
 * the name= value after the [SYSTEM] header of config.ini and writes index.html into the
 * initial-setting directory.
 */
package common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 元ファイルのtitleを置き換えてindex.htmlを作成するクラス
 *
 */
public class OutputIndexHtml
{
	/**
	 * indexを作成するメソッド
	 * @param default_file	元ファイル
	 * @param name			titleに設定する名前
	 * @param filename		ファイル名
	 */
	public static void index_write(String default_file, String name, String filename){
		// ファイル名設定
		String index_file = SystemBehavior.getInstance().getDirectory(SystemBehavior.HTML_FILE_DIRECTORY)+filename;
		String tmp_file = SystemBehavior.getInstance().getDirectory(SystemBehavior.HTML_FILE_DIRECTORY)+"index_tmp.html";
		BufferedReader inBuffer = null;	//バッファードリーダ
		BufferedWriter outBuffer = null; //バッファードライタ
		String line = "";
		try {
			//書き込む文字列
			String write_name = new String(name.getBytes("MS932"));

			// ファイルリーダ
			FileReader inFile = new FileReader(default_file);
			// ファイルライタ
			FileWriter outFile = new FileWriter(tmp_file);

			// バッファードリーダ
			inBuffer = new BufferedReader(inFile);
			// バッファードライタ
			outBuffer = new BufferedWriter(outFile);

			while((line = inBuffer.readLine()) != null){
				// The whole line is replaced, so any text before or after the title tag on that
				// line is dropped.
				if(line.indexOf("<title>") >= 0){
					// title行を置換
					outBuffer.write("\t<title>"+write_name+"</title>");
				}else {
					// 特に指定されていない行は全てコピー
					outBuffer.write(line);
				}
				// Lines are rejoined with the platform line separator, whatever the template used.
				outBuffer.newLine();
			}

			// バッファをフラッシュ
			outBuffer.flush();
			//ストリームを閉じる
			inBuffer.close();
			//ストリームを閉じる
			outBuffer.close();

			File src_file = new File(tmp_file);
			File cp_file = new File(index_file);

			// リネーム
			src_file.renameTo(cp_file);

		} catch (FileNotFoundException e) {
			// Errors are only printed and the method returns normally, so the target may stay
			// unchanged and index_tmp.html may be left behind.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Streams closed on the normal path are closed again here; closing an already closed
			// buffered stream has no effect.
			try {
				if (inBuffer != null) {
					inBuffer.close();
				}
				if (outBuffer != null) {
					outBuffer.close();
				}
			} catch(IOException e){
				System.out.println("IO Error");
			}
		}
	}

	/**
	 * config.iniの名称を元にindexを作成するメソッド
	 * @param default_file	元ファイル
	 */
	public static void index_write(String default_file){

		// ファイル名設定
		String config_file = SystemBehavior.getInstance().getDirectory(SystemBehavior.INITIAL_SETTING_DIRECTORY)+"config.ini";

		BufferedReader br = null;
		String rl = "";
		String config_name = "";
		// ファイル名設定
		String index_file = SystemBehavior.getInstance().getDirectory(SystemBehavior.INITIAL_SETTING_DIRECTORY)+"index.html";
		String tmp_file = SystemBehavior.getInstance().getDirectory(SystemBehavior.INITIAL_SETTING_DIRECTORY)+"index_tmp.html";
		BufferedReader inBuffer = null;	//バッファードリーダ
		BufferedWriter outBuffer = null; //バッファードライタ
		String line = "";
		try {
			//config.iniの読み込み
			br = new BufferedReader(new FileReader(config_file));
			// The outer loop keeps reading after a match, so with several [SYSTEM] headers the
			// last name found is used.
			while ((rl = br.readLine()) != null)
			{
				// Exact match, so a header with surrounding spaces or different case is not
				// recognised.
				if(rl.equals("[SYSTEM]")){
					// Reads forward from the header to the first name= line, even past later
					// section headers. If none is found, the title stays empty.
					while((rl = br.readLine()) != null){
						if(rl.startsWith("name=")){
							// 5 is the length of name=, so name=abc yields abc.
							config_name = rl.substring(5);
							break;
						}
					}
				}
			}

			// ファイルリーダ
			FileReader inFile = new FileReader(default_file);
			// ファイルライタ
			FileWriter outFile = new FileWriter(tmp_file);

			// バッファードリーダ
			inBuffer = new BufferedReader(inFile);
			// バッファードライタ
			outBuffer = new BufferedWriter(outFile);

			while((line = inBuffer.readLine()) != null){
				if(line.indexOf("<title>") >= 0){
					// title行を置換
					outBuffer.write("\t<title>"+config_name+"</title>");
				}else {
					// 特に指定されていない行は全てコピー
					outBuffer.write(line);
				}
				outBuffer.newLine();
			}

			// バッファをフラッシュ
			outBuffer.flush();
			//ストリームを閉じる
			inBuffer.close();
			//ストリームを閉じる
			outBuffer.close();

			File src_file = new File(tmp_file);
			File cp_file = new File(index_file);

			// リネーム
			src_file.renameTo(cp_file);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.out.println(config_file+" is no file.");
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println(config_file+" is not read.");
		} finally {
			try {
				if (inBuffer != null) {
					inBuffer.close();
				}
				if (outBuffer != null) {
					outBuffer.close();
				}
				if (br != null) {
					br.close();
				}
			} catch(IOException e){
				System.out.println("IO Error");
			}
		}
	}
}
