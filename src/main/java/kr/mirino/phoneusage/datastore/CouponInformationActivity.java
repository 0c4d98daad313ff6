/*
 * Shows a coupon just obtained by an exchange, filled from the launching intent's extras, with a
 * titled back bar and a banner ad at the bottom. onCreate sets the content view first, because
 * initTitle, settingItemContent and addBottomAd all look up views in it. It then shows a long
 * toast saying the exchange is done.
 */
package kr.mirino.phoneusage.datastore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.ads.AdContainer;

public class CouponInformationActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_information);
        initTitle();
        settingItemContent();
        addBottomAd();

        Toast.makeText(this, "교환이 완료 되었습니다.\n마이페이지 쿠폰함을 확인해주세요.", Toast.LENGTH_LONG).show();
    }

    private void settingItemContent()
    {

        // Expects the extras goods_nm, goods_validity, goods_code_num and goods_des, plus a Bitmap
        // under goods_img or the cast throws; the name fills both the title and the sub-title
        // views.
        Intent intent = getIntent();
        if (intent != null)
        {
            String goodsName = intent.getExtras().getString("goods_nm");
            String goodsValidity = intent.getExtras().getString("goods_validity");
            String goodsCodeNumber = intent.getExtras().getString("goods_code_num");
            intent.getExtras().getString("goods_code_id");
            String goodsDescription = intent.getExtras().getString("goods_des");

            Bitmap goodsImage = (Bitmap) intent.getExtras().get("goods_img");

            ((TextView) findViewById(R.id.txt_coupon_des_title)).setText(goodsName);
            ((TextView) findViewById(R.id.txt_coupon_des_validity)).setText(goodsValidity);
            ((TextView) findViewById(R.id.txt_coupon_des_code_number)).setText(goodsCodeNumber);
            ((TextView) findViewById(R.id.txt_coupon_des_sub_title)).setText(goodsName);
            ((TextView) findViewById(R.id.txt_coupon_des_description)).setText(goodsDescription);

            ((ImageView) findViewById(R.id.img_coupon_des_image)).setImageBitmap(goodsImage);
        }

    }

    private void initTitle()
    {
        ((TextView) findViewById(R.id.text_title)).setText("쿠폰함");
        // The back bar button acts like the system back key.
        findViewById(R.id.layout_back_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View v)
            {
                onBackPressed();

            };
        });
    }

    /**
     * Builds an AdContainer from this activity and adds it to the layout_bottom_ad frame, so a new
     * banner is added each time onCreate runs.
     */
    private void addBottomAd()
    {

        AdContainer adContainer = new AdContainer(this);

        FrameLayout adLayout = (FrameLayout) findViewById(R.id.layout_bottom_ad);
        adLayout.addView(adContainer);
    }

}
