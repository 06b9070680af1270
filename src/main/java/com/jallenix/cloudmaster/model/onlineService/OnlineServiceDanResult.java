/*
 * Holds one rank with its id, its title and an integer score range given by MinScore and MaxScore,
 * plus a toString that prints all four fields. The range is not checked, so MinScore may exceed
 * MaxScore.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

/**
 * 创建 线上服务等级中间类
 */

public class OnlineServiceDanResult implements BaseResultInterFace {
    private int Id;    // 段位id
    private String Title;   //段位名称
    private int MinScore;  // 最小积分
    private int MaxScore;  // 最大积分

    public OnlineServiceDanResult() {
    }

    public OnlineServiceDanResult(int id, String title, int minScore, int maxScore) {
        Id = id;
        Title = title;
        MinScore = minScore;
        MaxScore = maxScore;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getMinScore() {
        return MinScore;
    }

    public void setMinScore(int minScore) {
        MinScore = minScore;
    }

    public int getMaxScore() {
        return MaxScore;
    }

    public void setMaxScore(int maxScore) {
        MaxScore = maxScore;
    }

    @Override
    public String toString() {
        // Prints each field in declaration order and quotes Title; for example, id 2, title A and
        // range 0 to 100 give OnlineServiceDanResult{Id=2, Title='A', MinScore=0, MaxScore=100},
        // and a null Title prints as null.
        return "OnlineServiceDanResult{" +
                "Id=" + Id +
                ", Title='" + Title + '\'' +
                ", MinScore=" + MinScore +
                ", MaxScore=" + MaxScore +
                '}';
    }
}
