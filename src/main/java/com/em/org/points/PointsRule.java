/*
 * Lists eight question-and-answer entries on the points rules. onCreate fills two parallel lists
 * from fixed string arrays, then hands both lists to a PointsRuleAdapter that backs the list view,
 * under a title set in setupAdapter.
 */
package com.em.org.points;

import android.os.Bundle;
import android.widget.ListView;

import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import unnamed.PointsRuleAdapter;

public class PointsRule extends BaseTitleActivity {
	@ViewInject(2131362265)
	private ListView pointsRuleList;
	
	private ArrayList<String> ruleTitles;
	private ArrayList<String> ruleContents;
	
	/**
	 * The lists are built in the constructor so they exist before onCreate fills them.
	 */
	public PointsRule() {
		ruleTitles = new ArrayList<String>();
		ruleContents = new ArrayList<String>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(2130903133);
		ViewUtils.inject(this);
		
		// Filling runs before the adapter is made, so the adapter receives lists that already hold
		// every entry.
		fillRules();
		setupAdapter();
	}

	private void setupAdapter() {
		setTitle("积分规则");
		PointsRuleAdapter adapter = new PointsRuleAdapter(this, ruleTitles, ruleContents);
		pointsRuleList.setAdapter(adapter);
	}

	private void fillRules() {
		final String[] titles = new String[] {
				"分钟积分是什么？", "分钟积分如何获取？", "什么是活动积分？", "每天最多可以获得多少积分？",
				"分钟积分会在什么情况下被扣除？", "分钟积分多久生效？", "分钟积分是否会清零？", "活跃用户是什么？"
		};
		final String[] contents = new String[] {
				"分钟积分是分分钟对用户良好活动行为的回馈，用户积极参与活动即获得积分。",
				"目前获取积分的方式包括以下5种：在活动群发互动、评论他人、被他人评论、被他人点赞、@他人和分享活动链接到其他平台。",
				"活动积分是活动参与者在活动中获得积分的加总。",
				"目前，我们不对用户每天可以获得的积分做限制。",
				"如果有人举报用户存在一些恶意使用的行为，已经获得的积分可能会被判处无效，严重者会被封号。",
				"正常情况下，积分会每天0:00更新一次。",
				"不会。",
				"活跃用户是指在活动群中至少做出一次如下操作的用户：发互动、评论他人、点赞、@他人、分享活动到外部平台。"
		};
		// The loop is bounded by titles.length and indexes contents with the same i, so titles[i]
		// pairs with contents[i]. contents must be at least as long as titles; here both hold 8.
		for(int i = 0; i < titles.length; i++) {
			ruleTitles.add(titles[i]); ruleContents.add(contents[i]);
		}
	}
	
}
