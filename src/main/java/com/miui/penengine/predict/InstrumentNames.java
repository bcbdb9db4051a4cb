/*
 * Lowercase string constants for instrument names. INSTRUMENTS holds only five of the eleven, in
 * this order: sheng, dizi, ruan, muyu, uke.
 */
package com.miui.penengine.predict;

public abstract class InstrumentNames {
  public static final String DAGU = "dagu";
  public static final String DIZI = "dizi";
  public static final String ELISH = "elish";
  public static final String ENUMA = "enuma";
  public static final String LIUQIN = "liuqin";
  public static final String MUYU = "muyu";
  public static final String PIPA = "pipa";
  public static final String RUAN = "ruan";
  public static final String SHENG = "sheng";
  public static final String UKE = "uke";
  public static final String YUDI = "yudi";
  public static final String[] INSTRUMENTS = new String[]{SHENG, DIZI, RUAN, MUYU, UKE};

}
