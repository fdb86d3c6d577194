/*
 * Offers stateless static helpers for formatting numbers, working with the 30-minute period clock,
 * comparing dates and handling files. The number helpers turn a double into a string, either
 * rounded half up or cut toward zero, with NEGATIVE_INFINITY meaning "no value". The date helpers
 * work in the default time zone through Calendar. They split each hour into periods starting at
 * minute 0 and 30, and add small grace margins at period edges. The file helpers copy files and
 * create or delete directory trees. They also write text in MS932 through a temporary file that is
 * then renamed over the target, so the target is replaced whole.
 */
package common;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 汎用メソッド集の提供を行う.
 *
 */
public class UtilityFacade
{
	/**
	 * 自分自身のインスタンス(シングルトン).
	 */
	private static UtilityFacade m_instance = new UtilityFacade();

	/**
	 * ファイル出力用文字コード.
	 */
	private static final String DEFAULT_ENCODING = "MS932";

	/**
	 * 自分自身のインスタンスを返す
	 *
	 * @return このクラスのインスタンス
	 */
	public static UtilityFacade getInstance()
	{
		return m_instance;
	}

	/**
	 * 自分自身のコンストラクタ
	 *
	 */
	private UtilityFacade()
	{
	}

	/**
	 * 四捨五入を行う
	 *
	 * 切捨て桁数の設定を参照しつつ、四捨五入処理を行う
	 * @param arg
	 * @return 四捨五入後の文字列。但し、数値型でない場合には空文字列("")を返す。
	 */
	public static String getOutputString(double arg)
	{
		// The number of decimal places comes from the system settings, and the value is always
		// rounded half up.
		return convertToFormat(arg, SystemBehavior.getInstance().getRoundOffScale(), true);
	}

	/**
	 * 切捨てを行う
	 *
	 * 引数とした桁数で切り捨てる。
	 * @param arg 変換対象
	 * @param figures 小数点以下桁数
	 * @return 切捨て後の文字列。但し、数値型でない場合には空文字列("")を返す。
	 */
	public static String convertToFormat(double arg, int figures)
	{
		return convertToFormat(arg, figures, false);
	}

	/**
	 * 四捨五入を行う
	 *
	 * 引数とした桁数で四捨五入／切捨てを選択する。
	 * @param arg 変換対象
	 * @param figures 小数点以下桁数
	 * @param halfUp 四捨五入フラグ(true:四捨五入/false:切り捨て)
	 * @return 四捨五入後の文字列。但し、数値型でない場合には空文字列("")を返す。
	 */
	public static String convertToFormat(double arg, int figures, boolean halfUp)
	{
		// 数値なし時には、処理中断
		if (Double.NEGATIVE_INFINITY == arg)
		{
			return "";
		}
		String retStr = "";
		// For 2 figures, the pattern becomes "#########0.00"; for 0 figures it has no decimal
		// point, so the output is a whole number.
		String strFormat = (figures > 0) ? "#########0." : "#########0";
		for(int i=0;i<figures;i++)
		{
			strFormat += "0";
		}

		// 数値チェック
		try
		{
			DecimalFormat df = new DecimalFormat(strFormat);
			// NaN and the positive infinity make this constructor throw, which the catch turns
			// into an empty string, just like the NEGATIVE_INFINITY check above.
			BigDecimal  bval = new BigDecimal(arg);
			// HALF_UP rounds away from zero at the half, and DOWN cuts toward zero. For example,
			// with 0 figures, 2.5 gives "3" or "2", and -2.7 gives "-3" or "-2".
			int round = (halfUp) ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_DOWN;
			retStr = df.format(bval.setScale(figures, round));
		}
		catch(Exception e)
		{
			retStr = "";
		}

		return retStr;
	}

	/**
	 * 分の、最大30刻みの値を返す。
	 *
	 * @param date
	 * @return 30分単位の「分」情報。0の場合には30とする。
	 */
	public static int getPeriodMinute(Date date)
	{
		return getPeriodMinute(date, false);
	}

	/**
	 * 分の、最大30刻みの値を返す。
	 *
	 * @param date
	 * @param isCarryOver 当日繰越フラグ
	 * @return 30分単位の「分」情報。0の場合には30とする。
	 */
	public static int getPeriodMinute(Date date, boolean isCarryOver)
	{
		// The minute within its half hour is taken modulo 30. For example, 10:45 gives 15. Both
		// 10:00 and 10:30 give 0, which is reported as 30.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// 分を取得
		int minute = cal.get(Calendar.MINUTE) % 30;
		if (isCarryOver)
		{
			minute--;
		}
		// With carry-over the result is shifted back by one minute. So minute 31 becomes 1, then
		// 0, and is reported as 30; minute 45 becomes 14.
		return (minute <= 0) ? 30 : minute;
	}

	/**
	 * 日付を分単位で比較。
	 *
	 * @see java.util.Date#compareTo(Date)
	 * @param baseDate ベース日付
	 * @param targetDate 比較対象日付
	 * @return <code>baseDate</code> &gt; <code>targetDate</code> の場合、1。同一の日付の場合、0。<code>baseDate</code> &lt; <code>targetDate</code> の場合、-1。
	 */
	public static int compareDateMinute(Date baseDate, Date targetDate)
	{
		// Seconds and milliseconds are cleared on both sides, so 10:05:59 and 10:05:01 compare as
		// equal.
		Calendar calBase = Calendar.getInstance();
		calBase.setTime(baseDate);
		calBase.set(Calendar.SECOND, 0);
		calBase.set(Calendar.MILLISECOND, 0);
		Calendar calTarget = Calendar.getInstance();
		calTarget.setTime(targetDate);
		calTarget.set(Calendar.SECOND, 0);
		calTarget.set(Calendar.MILLISECOND, 0);

		return calBase.getTime().compareTo(calTarget.getTime());
	}

	/**
	 * 引数の日付を、引数の刻みで切り捨てた結果を返す。
	 *
	 * 時間を含めた状態で切り捨てる。
	 * @param date 対象の日付
	 * @param inerval 刻むとする時間(分単位)
	 * @return 切り捨て結果の日付
	 */
	public static Date roundDownToInterval(Date date, int inerval)
	{
		// The minute is cut down to a multiple of the interval, so 10:47:33 with an interval of 15
		// gives 10:45:00.000. The interval must not be zero, because the integer division would
		// throw.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// 分をインターバル単位で切り捨て
		int slot = cal.get(Calendar.MINUTE) / inerval;
		cal.set(Calendar.MINUTE, slot * inerval);
		// 秒とミリ秒をゼロに
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * 同じ日付かチェック。(時間00:00:00も含める)
	 *
	 * @param date1 比較対象1
	 * @param date2 比較対象2
	 * @param isIncludeNextDayFirst 前日24:00:00を含むか?
	 * @return true:同じ日付/false:異なった日付(前日24時を含めることも可能)
	 */
	public static boolean isSameDay(Date date1, Date date2, boolean isIncludeNextDayFirst)
	{
		boolean isSame = false;
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		// イコール判定
		if ((cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) &&
				(cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) &&
				(cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE)))
		{
			isSame = true;
		}
		// 前日24:00:00判定
		else if (isIncludeNextDayFirst)
		{
			// 1日に1分(60秒)のミリ秒を加える
			long oneDateMill = 24 * 60 * 60 * 1000 + 60000;
			// The window is one day plus one minute, which is 86,460,000 ms. For example, date1 of
			// Jan 1 09:00 and date2 of Jan 2 00:00 differ by 15 hours, and date2 is at hour 0
			// minute 0, so the two count as the same day.
			long diffMill = date2.getTime() - date1.getTime();
			if ((0 < diffMill && diffMill <= oneDateMill) &&
					(cal2.get(Calendar.HOUR_OF_DAY) == 0) &&
					(cal2.get(Calendar.MINUTE) == 0))
			{
				isSame = true;
			}
		}
		return isSame;
	}

	/**
	 * 指定時刻の日内ミリ秒を返す(TimeZone分考慮).
	 *
	 * @param format 日付フォーマット
	 * @param timeOfDay 時刻文字列
	 * @return 指定時刻の日内ミリ秒(TimeZone分考慮済み) 解析失敗時は-1
	 */
	public static long getTimeOfDayInMillis(String format, String timeOfDay)
	{
		long time = 0;
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			Calendar getCal = Calendar.getInstance();
			getCal.setTime(sdf.parse(timeOfDay));
			// 設定時刻の生成
			Calendar cal = Calendar.getInstance();
			// Clearing first leaves the date at the epoch day in local time, so only the parsed
			// time of day remains.
			cal.clear();
			cal.set(Calendar.HOUR_OF_DAY, getCal.get(Calendar.HOUR_OF_DAY));
			cal.set(Calendar.MINUTE, getCal.get(Calendar.MINUTE));
			cal.set(Calendar.SECOND, getCal.get(Calendar.SECOND));
			cal.set(Calendar.MILLISECOND, getCal.get(Calendar.MILLISECOND));
			// Adding the raw offset turns the local epoch-day instant into milliseconds since
			// midnight. For example, "09:30" gives 34,200,000, and a parse failure gives -1.
			time = cal.getTimeInMillis() + TimeZone.getDefault().getRawOffset();
		}
		catch (ParseException e)
		{
			time = -1;
		}
		return time;
	}

	/**
	 * 指定日の朝一の時間を返す。
	 *
	 * @param date 基準日
	 * @return 基準日の朝一の時間
	 */
	public static Date getHeadOfDay(Date date)
	{
		// A null date falls back to the current time.
		date = (date == null) ? new Date() : date;
		// 時刻から日付へ
		Calendar getCal = Calendar.getInstance();
		getCal.setTime(date);
		// 設定時刻の生成
		Calendar cal = Calendar.getInstance();
		// Clearing, then setting only the year, month and day, gives midnight at 00:00:00.000 in
		// the default time zone.
		cal.clear();
		cal.set(Calendar.YEAR, getCal.get(Calendar.YEAR));
		cal.set(Calendar.MONTH, getCal.get(Calendar.MONTH));
		cal.set(Calendar.DATE, getCal.get(Calendar.DATE));
		return cal.getTime();
	}

	/**
	 * 対象日付が周期時間内に含まれるかをチェック
	 *
	 * @param periodStart 周期開始時間
	 * @param target 判定日時
	 * @return
	 */
	public static boolean isIncludedPeriod(Date periodStart, Date target)
	{
		return isIncludedPeriod(periodStart, target, false);
	}

	/**
	 * 対象日付が周期時間内に含まれるかをチェック
	 *
	 * @param periodStart 周期開始時間
	 * @param target 判定日時
	 * @param isCarryOver 当日繰越判定か
	 * @return
	 */
	public static boolean isIncludedPeriod(Date periodStart, Date target, boolean isCarryOver)
	{
		if((periodStart == null)||(target == null)) return false;

		// Dates at or before the epoch are not treated as valid and give false.
		if((periodStart.getTime() <= 0)||(target.getTime() <= 0))
		{
			return false;
		}
		boolean isInclude = false;
		Date nextStart = UtilityFacade.getNextPeriodStartTime(periodStart);
		// 周期開始時間から、次の周期開始時間に猶予を加えた時間までか
		int margin = 60000 - 1000;
		// The grace margin is 59,000 ms, or 119,000 ms with carry-over. So a period starting at
		// 10:00:00 accepts targets before 10:30:59, or before 10:31:59.
		if (isCarryOver)
		{
			margin += 60000;
		}
		if((periodStart.getTime() <= target.getTime())
		 &&(target.getTime() < (nextStart.getTime()+margin)))
		{
			isInclude = true;
		}
		return isInclude;
	}

	/**
	 * 次の周期開始日時を返す。
	 *
	 * @param date 基準になる日時
	 * @return 次の周期の日時
	 */
	public static Date getNextPeriodStartTime(Date date)
	{
		date = (date == null) ? new Date() : date;
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Only the minute moves, and seconds are kept. For example, 10:12:45 gives 10:30:45, and
		// 10:45:20 is first moved to 11:15:20, then set to 11:00:20.
		if (cal.get(Calendar.MINUTE) < 30)
		{
			cal.set(Calendar.MINUTE, 30);
		}
		else
		{
			cal.add(Calendar.MINUTE, 30);
			cal.set(Calendar.MINUTE, 0);
		}
		return cal.getTime();
	}

	/**
	 * ファイルをコピーする。
	 *
	 * @param from コピー元
	 * @param to コピー先
	 * @return true:成功/false:失敗
	 */
	public static boolean copyFile(String from, String to)
	{
		boolean isCopied = false;
		// 入力文字チェック
		if (from == null || to == null)
		{
			return isCopied;
		}

		// 元データが存在するか
		File org = new File(from);
		if (!org.exists())
		{
			return isCopied;
		}

		// コピー先保存先作成
		File toParent = new File(to).getParentFile();
		// Missing parent directories of the target are created, and failing to create them gives
		// false.
		if (toParent != null && !toParent.exists())
		{
			if (!toParent.mkdirs())
			{
				return isCopied;
			}
		}

		// コピー
		FileInputStream fis = null;
		FileOutputStream fos = null;
		int len = 0;
		try
		{
			fis = new FileInputStream(org);
			fos = new FileOutputStream(to);
			byte buf[] = new byte[1024];
			// The file is copied in 1 KB chunks. The result turns true only once the loop ends
			// without an exception, and any exception gives false.
			while((len = fis.read(buf)) > 0)
			{
				fos.write(buf, 0, len);
			}
			isCopied = true;
		}
		catch (Exception e)
		{
			// 例外は捨てる
		}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					// 例外は捨てる
				}
			}
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e)
				{
					// 例外は捨てる
				}
			}
		}

		return isCopied;
	}

	/**
	 * 一時ファイル経由でファイルに文字出力する。
	 *
	 * @param target 保存ファイル
	 * @param outData 出力データ
	 * @exception RuntimeException ファイル書き込み失敗時
	 */
	public static void writeFileViaTemp(File target, String outData) throws RuntimeException
	{
		writeFileViaTemp(target, null, outData);
	}

	/**
	 * 一時ファイル経由でファイルに文字出力する。
	 *
	 * @param target 保存ファイル
	 * @param tmpfile 一時ファイル
	 * @param outData 出力データ
	 * @exception RuntimeException ファイル書き込み失敗時
	 */
	public static void writeFileViaTemp(File target, File tmpfile, String outData)
	 throws RuntimeException
	{
		BufferedWriter bufWriter = null;
		SystemBehavior behavior = SystemBehavior.getInstance();
		// With no temporary file given, one with the target's name is used inside the temporary
		// directory from the system settings.
		File tmpFile = (tmpfile == null)
					 ? new File(behavior.getDirectory(SystemBehavior.TMP_FILE_DIRECTORY), target.getName())
		             : tmpfile;
		// 書き込み先ファイル指定チェック
		if (target == null)
		{
			throw new RuntimeException("temp file write error");
		}
		try
		{
			// 書き込み先ディレクトリ作成
			boolean isCreate = UtilityFacade.createDirectory(target.getAbsoluteFile().getParent());
			if (!isCreate)
			{
				throw new RuntimeException("temp file write error");
			}
			isCreate = UtilityFacade.createDirectory(tmpFile.getAbsoluteFile().getParent());
			if (!isCreate)
			{
				throw new RuntimeException("temp file write error");
			}
			// ファイル出力
			bufWriter = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(tmpFile),
					DEFAULT_ENCODING));
			// The text is written in MS932 to the temporary file only, so the target is untouched
			// until the rename.
			bufWriter.write(outData);
			bufWriter.flush();
			// The writer is closed before the rename so that all data is flushed to the temporary
			// file first. The second close in finally has no effect on an already closed writer.
			bufWriter.close();
			// ファイルリネーム
			boolean isRenamed = tmpFile.renameTo(target);
			// リネーム失敗
			if (!isRenamed)
			{
				// 本番機以外の場合
				if (!behavior.isTargetMachine())
				{
					// 一度ファイルを消してからリネーム
					target.delete();
					// Only when not on the target machine, a failed rename is retried after
					// deleting the existing target. On the target machine, the first failure
					// raises an error.
					isRenamed = tmpFile.renameTo(target);
				}
				if (!isRenamed)
				{
					throw new RuntimeException("file write error");
				}
			}
		}
		catch(Exception e)
		{
			// Every failure, including the ones thrown above, is rethrown as a RuntimeException
			// that carries only the original message.
			throw new RuntimeException(e.getMessage());
		}
		finally
		{
			if (bufWriter != null)
			{
				try
				{
					bufWriter.close();
				}
				catch(IOException e)
				{
					throw new RuntimeException(e.getMessage());
				}
			}
		}
	}

	/**
	 * ディレクトリ作成を行う。
	 *
	 * @param dirName ディレクトリ名(パス)
	 * @return true:成功/false:失敗
	 */
	public static boolean createDirectory(String dirName)
	{
		boolean isCreate = true;
		String path = dirName;
		File targetDir = new File(path);
		// A path that already exists as a directory counts as success. If the path exists as a
		// plain file, mkdirs fails and false is returned.
		if (!targetDir.exists() || !targetDir.isDirectory())
		{
			isCreate = targetDir.mkdirs();
		}
		return isCreate;
	}

	/**
	 * ディレクトリ全削除を再帰的に行う。
	 *
	 * @param dirName ディレクトリ名(パス)
	 * @return 常にtrue
	 */
	public static boolean deleteDirectory(String dirName)
	{
		String path = dirName;
		File targetDir = new File(path);
		// チェック
		if (!targetDir.exists())
		{
			return true;
		}
		// ファイルの場合
		if (targetDir.isFile())
		{
			targetDir.delete();
		}
		// ディレクトリの場合
		else if (targetDir.isDirectory())
		{
			// Children are deleted depth-first before the directory itself, because a directory
			// must be empty before it can be deleted.
			File files[] = targetDir.listFiles();
			for(int i=0;i<files.length;i++)
			{
				deleteDirectory(files[i].getAbsolutePath());
			}
			// Delete failures are not checked, so the result is true in every case.
			targetDir.delete();
			return true;
		}
		return true;
	}
}
