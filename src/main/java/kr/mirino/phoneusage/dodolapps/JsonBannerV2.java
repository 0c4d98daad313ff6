package kr.mirino.phoneusage.dodolapps;

/**
 * One promoted app of the banner list, read with Gson. A lower weight is shown more often.
 */
public class JsonBannerV2 {

	public String packageName;

	public String title;

	public String description;

	public String imageUrl;

	public String linkUrl;

	public int weight;
}
