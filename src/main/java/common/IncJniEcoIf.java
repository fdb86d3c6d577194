package common;

/**
 * INC-1世代、４世代への対応を共通インターフェースに切り離す
 * 
 */
public interface IncJniEcoIf extends Inc1JniEcoIf, Inc2JniEcoIf {
}
