/*
 * Removes one class's stored results from the per-test greenDAO tables. Every query runs before
 * any delete. Each table is queried by exact ClassId through the session from
 * GreenDaoUtils.getSingleTon(), and the matching rows are then deleted one by one through the same
 * Dao. Seven tables are cleared: TznStudentSg, Tz, Shimi, Ldt, Wangqiu, Sjlxt and Pinghenmu.
 * TznStudentZwtqq rows are queried but kept.
 */
package com.eltefen.yztz.tznjiaoshi.utils;

import com.eltefen.yztz.tznjiaoshi.dao.TznStudentLdtDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentPinghenmuDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentSgDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentShimiDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentSjlxtDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentTzDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentWangqiuDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentZwtqqDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentLdt;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentPinghenmu;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentSg;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentShimi;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentSjlxt;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentTz;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentWangqiu;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentZwtqq;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 根据班级id删除班内成绩数据（坐位体前屈数据不删除）
 */
public class GreenDaoDelet {


    /**
     * @param classid 班级id
     */
    public static void Delete(String classid) {
        //身高
        TznStudentSgDao shengaoDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentSgDao();
        // Every table is fetched up front, so each list reflects the table as it was when the
        // method began, before any of the deletes below.
        QueryBuilder<TznStudentSg> qb7 = shengaoDao.queryBuilder();
        // Only rows whose ClassId equals classid exactly are matched; a table with no rows for the
        // class gives an empty list, and its delete loop then does nothing.
        List<TznStudentSg> shengao = qb7.where(TznStudentSgDao.Properties.ClassId.eq(classid)).list();

        //体重
        TznStudentTzDao tizhongDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentTzDao();
        QueryBuilder<TznStudentTz> qb8 = tizhongDao.queryBuilder();
        // The same ClassId query is repeated for each remaining table with that table's own Dao
        // and ClassId property.
        List<TznStudentTz> tizhong = qb8.where(TznStudentTzDao.Properties.ClassId.eq(classid)).list();

        //十米折返跑
        TznStudentShimiDao shimiDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentShimiDao();
        QueryBuilder<TznStudentShimi> qb1 = shimiDao.queryBuilder();
        List<TznStudentShimi> shimizhefanpao = qb1.where(TznStudentShimiDao.Properties.ClassId.eq(classid)).list();

        //立定跳远
        TznStudentLdtDao lidingtiaoyuanDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentLdtDao();
        QueryBuilder<TznStudentLdt> qb5 = lidingtiaoyuanDao.queryBuilder();
        List<TznStudentLdt> lidingtiaoyuan = qb5.where(TznStudentLdtDao.Properties.ClassId.eq(classid)).list();


        //网球掷远
        TznStudentWangqiuDao wangqiuDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentWangqiuDao();
        QueryBuilder<TznStudentWangqiu> qb3 = wangqiuDao.queryBuilder();
        List<TznStudentWangqiu> wangqiuzhiyuan = qb3.where(TznStudentWangqiuDao.Properties.ClassId.eq(classid)).list();


        //双脚连续跳
        TznStudentSjlxtDao shuangjiaolianxutiaoDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentSjlxtDao();
        QueryBuilder<TznStudentSjlxt> qb6 = shuangjiaolianxutiaoDao.queryBuilder();
        List<TznStudentSjlxt> shuangjiaolianxutiao = qb6.where(TznStudentSjlxtDao.Properties.ClassId.eq(classid)).list();

        //坐位体前屈
        TznStudentZwtqqDao zuoweitiqianquDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentZwtqqDao();
        QueryBuilder<TznStudentZwtqq> qb2 = zuoweitiqianquDao.queryBuilder();
        // TznStudentZwtqq rows are selected the same way, but this list is never passed to a
        // delete call, so those records stay in the database.
        List<TznStudentZwtqq> zuoweitiqianqu = qb2.where(TznStudentZwtqqDao.Properties.ClassId.eq(classid)).list();


        //平衡木
        TznStudentPinghenmuDao pinghengmuDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentPinghenmuDao();
        QueryBuilder<TznStudentPinghenmu> qb4 = pinghengmuDao.queryBuilder();
        List<TznStudentPinghenmu> zoupinghengmu = qb4.where(TznStudentPinghenmuDao.Properties.ClassId.eq(classid)).list();

        if (shengao != null || shengao.size() > 0) {
            // Rows are removed one at a time by entity, in list order, through the Dao that found
            // them; each block below repeats this for its own table.
            for (int i = 0; i < shengao.size(); i++) {
                shengaoDao.delete(shengao.get(i));
            }
        }


        if (tizhong != null || tizhong.size() > 0) {
            for (int i = 0; i < tizhong.size(); i++) {
                tizhongDao.delete(tizhong.get(i));
            }
        }


        if (shimizhefanpao != null || shimizhefanpao.size() > 0) {
            for (int i = 0; i < shimizhefanpao.size(); i++) {
                shimiDao.delete(shimizhefanpao.get(i));
            }
        }

        if (lidingtiaoyuan != null || lidingtiaoyuan.size() > 0) {
            for (int i = 0; i < lidingtiaoyuan.size(); i++) {
                lidingtiaoyuanDao.delete(lidingtiaoyuan.get(i));
            }
        }

        if (wangqiuzhiyuan != null || wangqiuzhiyuan.size() > 0) {
            for (int i = 0; i < wangqiuzhiyuan.size(); i++) {
                wangqiuDao.delete(wangqiuzhiyuan.get(i));
            }
        }

        if (shuangjiaolianxutiao != null || shuangjiaolianxutiao.size() > 0) {
            for (int i = 0; i < shuangjiaolianxutiao.size(); i++) {
                shuangjiaolianxutiaoDao.delete(shuangjiaolianxutiao.get(i));
            }
        }

        // TznStudentPinghenmu is the last table cleared, and there is no delete block for the
        // TznStudentZwtqq list.
        if (zoupinghengmu != null || zoupinghengmu.size() > 0) {
            for (int i = 0; i < zoupinghengmu.size(); i++) {
                pinghengmuDao.delete(zoupinghengmu.get(i));
            }
        }

    }
}
