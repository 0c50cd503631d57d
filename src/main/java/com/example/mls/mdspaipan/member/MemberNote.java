/*
 * Shows a fixed membership notice screen: onCreate inflates the layout, binds three text views,
 * wires the back icon to close the activity, then fills the views with built-in Chinese text on
 * purchase caveats, member-only features and the service term.
 */
package com.example.mls.mdspaipan.member;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import paipan.text.util.helper.StringHelper;

import com.example.mls.mdspaipan.R;

public class MemberNote extends Activity {
    public TextView featureListText = null;
    public TextView validityText = null;
    public TextView noticeText = null;

    /**
     * Called by the back icon's listener; finishing ends this activity.
     */
    public static void closeNote(MemberNote memberNote) {
        memberNote.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_note);
        // These lookups must follow setContentView, because findViewById searches the inflated
        // layout and would return null before it.
        this.noticeText = (TextView) findViewById(R.id.member_note_first_gn_tv);
        this.featureListText = (TextView) findViewById(R.id.member_note_zs_gn_tv);
        this.validityText = (TextView) findViewById(R.id.member_note_zs_gnfwqx_tv);
        ((ImageView) findViewById(R.id.member_note_title_back_iv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemberNote.closeNote(MemberNote.this);
            }
        });
        StringBuilder notice = new StringBuilder();
        notice.append("1.本应用目前只提安卓版软件，暂不提供iOS(苹果)系统版软件，希望同时使用安卓和苹果版软件的用户，请不要付费升级！");
        notice.append("\n2.会员与分析功能并不相关，“分析是另外收费的”，会员主要针对的是软件排盘功能，如果只为分析，请勿升级会员！");
        notice.append("\n3.八字的基本排盘功能是免费，包括可以看到完整的大运和主要神煞等，如果看不全可能是手机字体过大或没有切换排盘模式导致，请查看常见问题解决方案，或联系客服或留言反馈。");
        this.noticeText.setText(notice.toString());
        // Each feature entry except the last ends with a newline, so the entries sit on separate
        // lines in one TextView.
        String featureList = StringHelper.concat("1.完整的使用排盘功能，包括展开与排盘模式切换，以及神煞查询和相应的各种高级设置；\n", "2.网络收藏与备份功能；\n");
        featureList = StringHelper.concat(featureList, "3.使用传统界面的点击流年和大运的简析功能；\n");
        featureList = StringHelper.concat(featureList, "4.使用称骨测算、三角简析等功能；\n");
        featureList = StringHelper.concat(featureList, "5.奇门、紫微等其他排盘功能；");
        this.featureListText.setText(featureList);
        this.validityText.setText("会员专属功能服务设定在会员有效期限内，且不超过本应用的存在期限，如果软件因某些不可控因素下线，会员服务自动终止。");
    }
}
