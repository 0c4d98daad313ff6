package kr.mirino.phoneusage.planadapter;

/**
 * Emart (LG network) youth plan; UsageManager reads it as EMART_SK_YOUTH. No allowance
 * figures are known for this plan, the limits stay at the no-limit value.
 */
public class EMART_LG_YOUTH extends EMART_SK_YOUTH {

    public EMART_LG_YOUTH() {
        this.mTickerContentDefault = "ndcm";
    }

    @Override
    public String toString() {
        return "이마트 LG 청소년";
    }
}
