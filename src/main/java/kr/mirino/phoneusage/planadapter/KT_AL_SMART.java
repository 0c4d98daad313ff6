package kr.mirino.phoneusage.planadapter;

/**
 * KT 알 smart: an 알 pool at 41 알 per MB (the calculator's rate). No allowance figures
 * are known for this plan, the limits stay at the no-limit value.
 */
public class KT_AL_SMART extends KT_LTE_AL {

    public KT_AL_SMART() {
        setType(0);
    }

    @Override
    public void setType(int type) {
        this.type = type;
        this.mTickerContentDefault = "adcm";
        this.totalAl = -1329812301;
        this.dataAlPerMB = 41;
        this.totalMessageAl = 0;
    }

    @Override
    public String toString() {
        return "알 스마트";
    }
}
