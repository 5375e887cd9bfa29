package com.braletor.bill.gson.stream;

/** A structure, name, or value type in a JSON-encoded string. */
public enum JsonToken {
  BEGIN_ARRAY,       //包含一系列值的数组
  END_ARRAY,
  BEGIN_OBJECT,      //表示name-value键值对的集合
  END_OBJECT,
  NAME,              //属性的名字
  STRING,            //字符串值
  NUMBER,            //数字值
  BOOLEAN,           //布尔值
  NULL,              //空值(null)

  /**
   * Reported once the whole input has been read; no tokens follow it.
   */
  END_DOCUMENT       //结束文档
}
