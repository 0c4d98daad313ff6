package kr.mirino.phoneusage.dodolapps;

import java.util.List;

/**
 * The banner list the catalogue server answers, kept as JSON in the "data_v2" preference.
 */
public class JsonBannerV2List {

	public boolean random;

	public List<JsonBannerV2> list;
}
