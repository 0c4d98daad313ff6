package kr.mirino.phoneusage.planadapter;

/**
 * KT i-teen: a 29000 알 pool at 41 알 per MB (the calculator's figures); KT_LTE_AL for the pooled
 * row and the notification's 알 cast.
 */
public class KT_ITEEN extends KT_LTE_AL {

    public KT_ITEEN() {
        setType(0);
    }

    @Override
    public void setType(int type) {
        this.type = type;
        this.mTickerContentDefault = "adcm";
        this.totalAl = 29000;
        this.dataAlPerMB = 41;
        this.totalMessageAl = 0;
    }

    @Override
    public String toString() {
        return "i-teen";
    }
}
