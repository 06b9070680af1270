/*
 * Flat record for one element of the cash_balance_record list in GeneralizeEarningsMiddle, made of
 * amounts, identifiers and text fields. Amounts come in pairs: balance and spend are ints, and
 * cash_balance_f and spend_f are doubles. CreateDate is a string and create_date_int is an int.
 * Every getter returns its field unchanged and every setter overwrites it, with no validation and
 * no link kept between paired fields.
 */
package com.jallenix.cloudmaster.model.generalize;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

public class GeneralizeEarningsResult implements BaseResultInterFace {
    /**
     * Unlike the other fields, CreateDate starts with a capital letter, so code that maps fields
     * by their declared names sees CreateDate, while the bean accessors getCreateDate and
     * setCreateDate expose a property named createDate.
     */
    private String CreateDate;
    private String account;
    private int balance;
    /**
     * cash_balance_f and spend_f are separate from their int partners balance and spend, and
     * setting one never updates the other.
     */
    private double cash_balance_f;
    private String classroom_id;
    private String content;
    private int create_date_int;
    private int id;
    private String id_v2;
    private String name;
    private String online_id;
    private String skill_id;
    private int spend;
    private double spend_f;
    private int type;
    private int user_id;
    private String remarks;
    private String order_id;

    /**
     * formatDate stays null and dateType stays 0 after the no-argument constructor until their
     * setters run.
     */
    private String formatDate;
    private int dateType;

    public GeneralizeEarningsResult() {
    }

    /**
     * Parameters follow field order, and many neighbours share a type, so swapping for example
     * account and classroom_id still compiles. cash_balance_f and spend_f arrive as int and widen
     * to double, so passing 5 stores 5.0, and a fractional value can only be stored through
     * setCash_balance_f or setSpend_f.
     */
    public GeneralizeEarningsResult(String createDate, String account, int balance, int cash_balance_f, String classroom_id, String content, int create_date_int, int id, String id_v2, String name, String online_id, String skill_id, int spend, int spend_f, int type, int user_id, String remarks, String order_id,String formatDate,int dateType) {
        // No "this." is needed because the parameter createDate differs in case from the field
        // CreateDate and does not shadow it.
        CreateDate = createDate;
        this.account = account;
        this.balance = balance;
        this.cash_balance_f = cash_balance_f;
        this.classroom_id = classroom_id;
        this.content = content;
        this.create_date_int = create_date_int;
        this.id = id;
        this.id_v2 = id_v2;
        this.name = name;
        this.online_id = online_id;
        this.skill_id = skill_id;
        this.spend = spend;
        this.spend_f = spend_f;
        this.type = type;
        this.user_id = user_id;
        this.remarks = remarks;
        this.order_id = order_id;
        this.formatDate = formatDate;
        this.dateType = dateType;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public double getCash_balance_f() {
        return cash_balance_f;
    }

    /**
     * Takes a double, unlike the constructor, so this is how a fractional value is stored.
     */
    public void setCash_balance_f(double cash_balance_f) {
        this.cash_balance_f = cash_balance_f;
    }

    public String getClassroom_id() {
        return classroom_id;
    }

    public void setClassroom_id(String classroom_id) {
        this.classroom_id = classroom_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCreate_date_int() {
        return create_date_int;
    }

    public void setCreate_date_int(int create_date_int) {
        this.create_date_int = create_date_int;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getId_v2() {
        return id_v2;
    }

    public void setId_v2(String id_v2) {
        this.id_v2 = id_v2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOnline_id() {
        return online_id;
    }

    public void setOnline_id(String online_id) {
        this.online_id = online_id;
    }

    public String getSkill_id() {
        return skill_id;
    }

    public void setSkill_id(String skill_id) {
        this.skill_id = skill_id;
    }

    public int getSpend() {
        return spend;
    }

    public void setSpend(int spend) {
        this.spend = spend;
    }

    public double getSpend_f() {
        return spend_f;
    }

    public void setSpend_f(double spend_f) {
        this.spend_f = spend_f;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getFormatDate() {
        return formatDate;
    }

    public void setFormatDate(String formatDate) {
        this.formatDate = formatDate;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }
}
