/*
 * Models a paged list reply as a tree of plain holders. The top level carries an int ret and a
 * String msg beside a body, and the body carries one page record and a list of row records. Each
 * row can carry its own list of sub-records. Every class here is only private fields with matching
 * getters and setters, with no constructors, checks or logic. Values stay exactly as set: unset
 * ints read 0 and unset references read null, so callers must allow for both when walking down
 * from getBody().
 */
package com.garteno.readeveyrday.bean;

import java.util.List;

/**
 * No code here maps ret to success or failure; any comparison against a status code is left to the
 * caller, and ret reads 0 until set. None of these classes override equals, hashCode or toString,
 * so two beans holding equal values still compare unequal and print as class name plus hash code.
 */
public class Order2ListList {


    /**
     * ret : 200
     * msg : Success
     */

    private int ret;
    private String msg;
    /**
     * Null until set, so a reply without a body must be tested for null before its page or rows
     * are read.
     */
    private BodyBean body;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored BodyBean itself, not a copy, so any change a caller makes through it is
     * seen by every holder of this response.
     */
    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * Static nested class, so it can be created without an enclosing Order2ListList; it pairs one
     * PageBean with a list of BodyPageBean rows.
     */
    public static class BodyBean {

        private PageBean page;
        /**
         * An empty list and a null list are different states here, and neither is ever turned into
         * the other.
         */
        private List<BodyPageBean> bodyPage;

        public PageBean getPage() {
            return page;
        }

        public void setPage(PageBean page) {
            this.page = page;
        }

        /**
         * Returns the live list, so adding or removing through it changes this bean's rows; check
         * for null before iterating.
         */
        public List<BodyPageBean> getBodyPage() {
            return bodyPage;
        }

        /**
         * Keeps the caller's list as is, with no copy, so the caller and this bean share it from
         * then on.
         */
        public void setBodyPage(List<BodyPageBean> bodyPage) {
            this.bodyPage = bodyPage;
        }

        /**
         * Four independent int counters. No relation among them is enforced, for example totalPage
         * matching totalCount divided by pageSize and rounded up. With the sample figures, 1 item
         * at 10 per page gives 1 page only because the values were set that way.
         */
        public static class PageBean {
            /**
             * totalCount : 1
             * totalPage : 1
             * pageNo : 1
             * pageSize : 10
             */

            private int totalCount;
            /**
             * Plain int, so a 0 here may be a real count or simply an unset field, and the two
             * cannot be told apart.
             */
            private int totalPage;
            /**
             * No range rule: 0, negative numbers or a value above totalPage are all stored without
             * complaint.
             */
            private int pageNo;
            /**
             * Any caller that divides by this int must guard against 0, since int division by zero
             * throws ArithmeticException.
             */
            private int pageSize;

            public int getTotalCount() {
                return totalCount;
            }

            public void setTotalCount(int totalCount) {
                this.totalCount = totalCount;
            }

            public int getTotalPage() {
                return totalPage;
            }

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }

            public int getPageNo() {
                return pageNo;
            }

            public void setPageNo(int pageNo) {
                this.pageNo = pageNo;
            }

            public int getPageSize() {
                return pageSize;
            }

            public void setPageSize(int pageSize) {
                this.pageSize = pageSize;
            }
        }

        /**
         * One row record that mixes String, int, Object and List fields, so each getter's return
         * type decides how a caller must read it; int fields read 0 and the rest read null until
         * set.
         */
        public static class BodyPageBean {

            private String ddxx_no;
            /**
             * Kept as int, so an id above Integer.MAX_VALUE (2147483647) cannot be stored in this
             * field.
             */
            private int ddxx_userid;
            private int ddxx_qyxxid;
            /**
             * Declared as Object, so any value can be stored and the getter gives no type
             * information; callers must test with instanceof and cast before use.
             */
            private Object qyxx_structqyno;
            private String qyxx_tyshxydm;
            private String qyxx_mc;
            private String qyxx_fddbr;
            /**
             * Like qyxx_structqyno, this and the next field are Object while their neighbours are
             * String, so they cannot be treated as text without a check and a cast.
             */
            private Object qyxx_qydz;
            private Object qyxx_qylxfs;
            private String user_account;
            private String user_phone;
            private String user_xm;
            private String ddxx_kh;
            private String ddxx_shdz;
            private String ddxx_lxdh;
            /**
             * Several int fields here have a String partner named with an added mc, such as
             * ddxx_jjzt and ddxx_jjztmc. Each is kept separately and neither is derived from the
             * other, so setting one leaves its partner unchanged.
             */
            private int ddxx_jjzt;
            private int ddxx_spzt;
            private int ddxx_spjg;
            private int ddxx_zt;
            private int ddxx_xgcs;
            /**
             * An int at this level, while the sub-record's zddxx_zfy is an Object, so the
             * same-named value must be read differently at the two levels.
             */
            private int ddxx_zfy;
            /**
             * Kept as a String with no parsing or format check, so whatever text is set comes back
             * unchanged.
             */
            private String ddxx_cjsj;
            private String ddxx_bz;
            /**
             * Set independently of ddxx_jjzt; storing a new number there does not refresh this
             * text.
             */
            private String ddxx_jjztmc;
            private String ddxx_spztmc;
            private String ddxx_spjgmc;
            private String ddxx_ztmc;
            private String ddxx_pm;
            /**
             * A separate field from DdZddxxPojoListBean.zddxx_no; nothing links them, so matching
             * this value to an entry of ddZddxxPojoList is left to the caller.
             */
            private String zddxx_no;
            /**
             * The four _update fields are Object and independent of the fields they are named
             * after; setting ddxx_kh_update leaves ddxx_kh untouched, and the reverse holds too.
             */
            private Object ddxx_kh_update;
            private Object ddxx_shdz_update;
            private Object ddxx_lxdh_update;
            private Object ddxx_jjzt_update;
            /**
             * Typed Object although zddxxRightList below is List<Integer>, so the two cannot share
             * handling code without a cast.
             */
            private Object ddxxRightList;
            /**
             * Nested list of sub-records; null and empty are both possible and mean different
             * states.
             */
            private List<DdZddxxPojoListBean> ddZddxxPojoList;
            /**
             * Holds boxed Integer values, so an element may be null, and unboxing such an element
             * to int throws NullPointerException.
             */
            private List<Integer> zddxxRightList;

            public String getDdxx_no() {
                return ddxx_no;
            }

            public void setDdxx_no(String ddxx_no) {
                this.ddxx_no = ddxx_no;
            }

            /**
             * Returns a primitive int, so a missing id cannot show up as null and reads as 0.
             */
            public int getDdxx_userid() {
                return ddxx_userid;
            }

            public void setDdxx_userid(int ddxx_userid) {
                this.ddxx_userid = ddxx_userid;
            }

            public int getDdxx_qyxxid() {
                return ddxx_qyxxid;
            }

            public void setDdxx_qyxxid(int ddxx_qyxxid) {
                this.ddxx_qyxxid = ddxx_qyxxid;
            }

            /**
             * Because the static type is Object, no compile-time check guards a wrong cast; it
             * fails only at run time with ClassCastException.
             */
            public Object getQyxx_structqyno() {
                return qyxx_structqyno;
            }

            public void setQyxx_structqyno(Object qyxx_structqyno) {
                this.qyxx_structqyno = qyxx_structqyno;
            }

            public String getQyxx_tyshxydm() {
                return qyxx_tyshxydm;
            }

            public void setQyxx_tyshxydm(String qyxx_tyshxydm) {
                this.qyxx_tyshxydm = qyxx_tyshxydm;
            }

            public String getQyxx_mc() {
                return qyxx_mc;
            }

            public void setQyxx_mc(String qyxx_mc) {
                this.qyxx_mc = qyxx_mc;
            }

            public String getQyxx_fddbr() {
                return qyxx_fddbr;
            }

            public void setQyxx_fddbr(String qyxx_fddbr) {
                this.qyxx_fddbr = qyxx_fddbr;
            }

            public Object getQyxx_qydz() {
                return qyxx_qydz;
            }

            public void setQyxx_qydz(Object qyxx_qydz) {
                this.qyxx_qydz = qyxx_qydz;
            }

            public Object getQyxx_qylxfs() {
                return qyxx_qylxfs;
            }

            public void setQyxx_qylxfs(Object qyxx_qylxfs) {
                this.qyxx_qylxfs = qyxx_qylxfs;
            }

            public String getUser_account() {
                return user_account;
            }

            public void setUser_account(String user_account) {
                this.user_account = user_account;
            }

            public String getUser_phone() {
                return user_phone;
            }

            public void setUser_phone(String user_phone) {
                this.user_phone = user_phone;
            }

            public String getUser_xm() {
                return user_xm;
            }

            public void setUser_xm(String user_xm) {
                this.user_xm = user_xm;
            }

            public String getDdxx_kh() {
                return ddxx_kh;
            }

            public void setDdxx_kh(String ddxx_kh) {
                this.ddxx_kh = ddxx_kh;
            }

            public String getDdxx_shdz() {
                return ddxx_shdz;
            }

            public void setDdxx_shdz(String ddxx_shdz) {
                this.ddxx_shdz = ddxx_shdz;
            }

            public String getDdxx_lxdh() {
                return ddxx_lxdh;
            }

            public void setDdxx_lxdh(String ddxx_lxdh) {
                this.ddxx_lxdh = ddxx_lxdh;
            }

            public int getDdxx_jjzt() {
                return ddxx_jjzt;
            }

            public void setDdxx_jjzt(int ddxx_jjzt) {
                this.ddxx_jjzt = ddxx_jjzt;
            }

            public int getDdxx_spzt() {
                return ddxx_spzt;
            }

            public void setDdxx_spzt(int ddxx_spzt) {
                this.ddxx_spzt = ddxx_spzt;
            }

            public int getDdxx_spjg() {
                return ddxx_spjg;
            }

            public void setDdxx_spjg(int ddxx_spjg) {
                this.ddxx_spjg = ddxx_spjg;
            }

            public int getDdxx_zt() {
                return ddxx_zt;
            }

            public void setDdxx_zt(int ddxx_zt) {
                this.ddxx_zt = ddxx_zt;
            }

            public int getDdxx_xgcs() {
                return ddxx_xgcs;
            }

            public void setDdxx_xgcs(int ddxx_xgcs) {
                this.ddxx_xgcs = ddxx_xgcs;
            }

            public int getDdxx_zfy() {
                return ddxx_zfy;
            }

            public void setDdxx_zfy(int ddxx_zfy) {
                this.ddxx_zfy = ddxx_zfy;
            }

            public String getDdxx_cjsj() {
                return ddxx_cjsj;
            }

            public void setDdxx_cjsj(String ddxx_cjsj) {
                this.ddxx_cjsj = ddxx_cjsj;
            }

            public String getDdxx_bz() {
                return ddxx_bz;
            }

            public void setDdxx_bz(String ddxx_bz) {
                this.ddxx_bz = ddxx_bz;
            }

            public String getDdxx_jjztmc() {
                return ddxx_jjztmc;
            }

            public void setDdxx_jjztmc(String ddxx_jjztmc) {
                this.ddxx_jjztmc = ddxx_jjztmc;
            }

            public String getDdxx_spztmc() {
                return ddxx_spztmc;
            }

            public void setDdxx_spztmc(String ddxx_spztmc) {
                this.ddxx_spztmc = ddxx_spztmc;
            }

            public String getDdxx_spjgmc() {
                return ddxx_spjgmc;
            }

            public void setDdxx_spjgmc(String ddxx_spjgmc) {
                this.ddxx_spjgmc = ddxx_spjgmc;
            }

            public String getDdxx_ztmc() {
                return ddxx_ztmc;
            }

            public void setDdxx_ztmc(String ddxx_ztmc) {
                this.ddxx_ztmc = ddxx_ztmc;
            }

            public String getDdxx_pm() {
                return ddxx_pm;
            }

            public void setDdxx_pm(String ddxx_pm) {
                this.ddxx_pm = ddxx_pm;
            }

            public String getZddxx_no() {
                return zddxx_no;
            }

            public void setZddxx_no(String zddxx_no) {
                this.zddxx_no = zddxx_no;
            }

            public Object getDdxx_kh_update() {
                return ddxx_kh_update;
            }

            public void setDdxx_kh_update(Object ddxx_kh_update) {
                this.ddxx_kh_update = ddxx_kh_update;
            }

            public Object getDdxx_shdz_update() {
                return ddxx_shdz_update;
            }

            public void setDdxx_shdz_update(Object ddxx_shdz_update) {
                this.ddxx_shdz_update = ddxx_shdz_update;
            }

            public Object getDdxx_lxdh_update() {
                return ddxx_lxdh_update;
            }

            public void setDdxx_lxdh_update(Object ddxx_lxdh_update) {
                this.ddxx_lxdh_update = ddxx_lxdh_update;
            }

            public Object getDdxx_jjzt_update() {
                return ddxx_jjzt_update;
            }

            public void setDdxx_jjzt_update(Object ddxx_jjzt_update) {
                this.ddxx_jjzt_update = ddxx_jjzt_update;
            }

            public Object getDdxxRightList() {
                return ddxxRightList;
            }

            public void setDdxxRightList(Object ddxxRightList) {
                this.ddxxRightList = ddxxRightList;
            }

            /**
             * Returns the same list given to setDdZddxxPojoList, not a copy, so edits through it
             * change this row.
             */
            public List<DdZddxxPojoListBean> getDdZddxxPojoList() {
                return ddZddxxPojoList;
            }

            public void setDdZddxxPojoList(List<DdZddxxPojoListBean> ddZddxxPojoList) {
                this.ddZddxxPojoList = ddZddxxPojoList;
            }

            /**
             * Elements come back as Integer objects; == compares references, so use equals or
             * intValue() for values outside the small cached range of -128 to 127.
             */
            public List<Integer> getZddxxRightList() {
                return zddxxRightList;
            }

            public void setZddxxRightList(List<Integer> zddxxRightList) {
                this.zddxxRightList = zddxxRightList;
            }

            /**
             * Sub-record of a row. Apart from zddxx_no and zddxx_pm, which are Strings, every
             * field is Object, so nearly all its contents need a type check and a cast before use.
             */
            public static class DdZddxxPojoListBean {

                private String zddxx_no;
                private String zddxx_pm;
                /**
                 * Fields come in pairs named X and Xmc, such as zddxx_cpxhid and zddxx_cpxhidmc;
                 * each is a separate Object, with no link kept between the two.
                 */
                private Object zddxx_cpxhid;
                private Object zddxx_cpxhidmc;
                private Object zddxx_cpczid;
                private Object zddxx_cpczidmc;
                private Object zddxx_cjlxid;
                private Object zddxx_cjlxidmc;
                private Object zddxx_cpcxid;
                private Object zddxx_cpcxidmc;
                private Object zddxx_cpcxxx;
                private Object zddxx_cjczlxid;
                private Object zddxx_cjczlxidmc;
                private Object zddxx_cjczlxxx;
                private Object zddxx_cxysid;
                private Object zddxx_cxysidmc;
                private Object zddxx_cxysxx;
                /**
                 * Typed Object, not List; to iterate it, a caller must first test that it is a
                 * java.util.List and cast it.
                 */
                private Object ddZddysccslPojoList;
                private Object ddZddfjxxPojoList;
                private Object zddxx_ltxx;
                private Object zddxx_zfy;
                /**
                 * Object here, while the row's ddxx_ztmc is a String, so the two levels store it
                 * with different types.
                 */
                private Object zddxx_ztmc;

                public String getZddxx_no() {
                    return zddxx_no;
                }

                public void setZddxx_no(String zddxx_no) {
                    this.zddxx_no = zddxx_no;
                }

                public String getZddxx_pm() {
                    return zddxx_pm;
                }

                public void setZddxx_pm(String zddxx_pm) {
                    this.zddxx_pm = zddxx_pm;
                }

                public Object getZddxx_cpxhid() {
                    return zddxx_cpxhid;
                }

                public void setZddxx_cpxhid(Object zddxx_cpxhid) {
                    this.zddxx_cpxhid = zddxx_cpxhid;
                }

                public Object getZddxx_cpxhidmc() {
                    return zddxx_cpxhidmc;
                }

                public void setZddxx_cpxhidmc(Object zddxx_cpxhidmc) {
                    this.zddxx_cpxhidmc = zddxx_cpxhidmc;
                }

                public Object getZddxx_cpczid() {
                    return zddxx_cpczid;
                }

                public void setZddxx_cpczid(Object zddxx_cpczid) {
                    this.zddxx_cpczid = zddxx_cpczid;
                }

                public Object getZddxx_cpczidmc() {
                    return zddxx_cpczidmc;
                }

                public void setZddxx_cpczidmc(Object zddxx_cpczidmc) {
                    this.zddxx_cpczidmc = zddxx_cpczidmc;
                }

                public Object getZddxx_cjlxid() {
                    return zddxx_cjlxid;
                }

                public void setZddxx_cjlxid(Object zddxx_cjlxid) {
                    this.zddxx_cjlxid = zddxx_cjlxid;
                }

                public Object getZddxx_cjlxidmc() {
                    return zddxx_cjlxidmc;
                }

                public void setZddxx_cjlxidmc(Object zddxx_cjlxidmc) {
                    this.zddxx_cjlxidmc = zddxx_cjlxidmc;
                }

                public Object getZddxx_cpcxid() {
                    return zddxx_cpcxid;
                }

                public void setZddxx_cpcxid(Object zddxx_cpcxid) {
                    this.zddxx_cpcxid = zddxx_cpcxid;
                }

                public Object getZddxx_cpcxidmc() {
                    return zddxx_cpcxidmc;
                }

                public void setZddxx_cpcxidmc(Object zddxx_cpcxidmc) {
                    this.zddxx_cpcxidmc = zddxx_cpcxidmc;
                }

                public Object getZddxx_cpcxxx() {
                    return zddxx_cpcxxx;
                }

                public void setZddxx_cpcxxx(Object zddxx_cpcxxx) {
                    this.zddxx_cpcxxx = zddxx_cpcxxx;
                }

                public Object getZddxx_cjczlxid() {
                    return zddxx_cjczlxid;
                }

                public void setZddxx_cjczlxid(Object zddxx_cjczlxid) {
                    this.zddxx_cjczlxid = zddxx_cjczlxid;
                }

                public Object getZddxx_cjczlxidmc() {
                    return zddxx_cjczlxidmc;
                }

                public void setZddxx_cjczlxidmc(Object zddxx_cjczlxidmc) {
                    this.zddxx_cjczlxidmc = zddxx_cjczlxidmc;
                }

                public Object getZddxx_cjczlxxx() {
                    return zddxx_cjczlxxx;
                }

                public void setZddxx_cjczlxxx(Object zddxx_cjczlxxx) {
                    this.zddxx_cjczlxxx = zddxx_cjczlxxx;
                }

                public Object getZddxx_cxysid() {
                    return zddxx_cxysid;
                }

                public void setZddxx_cxysid(Object zddxx_cxysid) {
                    this.zddxx_cxysid = zddxx_cxysid;
                }

                public Object getZddxx_cxysidmc() {
                    return zddxx_cxysidmc;
                }

                public void setZddxx_cxysidmc(Object zddxx_cxysidmc) {
                    this.zddxx_cxysidmc = zddxx_cxysidmc;
                }

                public Object getZddxx_cxysxx() {
                    return zddxx_cxysxx;
                }

                public void setZddxx_cxysxx(Object zddxx_cxysxx) {
                    this.zddxx_cxysxx = zddxx_cxysxx;
                }

                public Object getDdZddysccslPojoList() {
                    return ddZddysccslPojoList;
                }

                public void setDdZddysccslPojoList(Object ddZddysccslPojoList) {
                    this.ddZddysccslPojoList = ddZddysccslPojoList;
                }

                public Object getDdZddfjxxPojoList() {
                    return ddZddfjxxPojoList;
                }

                public void setDdZddfjxxPojoList(Object ddZddfjxxPojoList) {
                    this.ddZddfjxxPojoList = ddZddfjxxPojoList;
                }

                public Object getZddxx_ltxx() {
                    return zddxx_ltxx;
                }

                public void setZddxx_ltxx(Object zddxx_ltxx) {
                    this.zddxx_ltxx = zddxx_ltxx;
                }

                public Object getZddxx_zfy() {
                    return zddxx_zfy;
                }

                public void setZddxx_zfy(Object zddxx_zfy) {
                    this.zddxx_zfy = zddxx_zfy;
                }

                public Object getZddxx_ztmc() {
                    return zddxx_ztmc;
                }

                public void setZddxx_ztmc(Object zddxx_ztmc) {
                    this.zddxx_ztmc = zddxx_ztmc;
                }
            }
        }
    }
}
