package common;

/**
 * センサカテゴリの目印となるインタフェース.<br>
 * センサ種別ごとの処理クラスは、このインタフェースを継承したカテゴリを実装する。
 */
public interface SensorCat1 {
}
