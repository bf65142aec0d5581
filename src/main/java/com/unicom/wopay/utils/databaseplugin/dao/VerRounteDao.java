/*
 * Wraps an ORMLite Dao for VerRounteBean rows with Integer ids, obtained once in the constructor
 * from the context's helper and reused by each method. Inserts, reads and updates print any
 * SQLException and return normally, so callers only see failure through the returned value.
 * closeDao closes the helper and should follow the last database call.
 */
package com.unicom.wopay.utils.databaseplugin.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.unicom.wopay.utils.databaseplugin.WopayVerRounteHelper;
import com.unicom.wopay.utils.databaseplugin.bean.VerRounteBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class VerRounteDao {

    private Dao<VerRounteBean, Integer> verRounteDaoOper;

    private WopayVerRounteHelper dataHelper;

    public VerRounteDao(Context context) {
        dataHelper = WopayVerRounteHelper.getHelper(context);
        try {
            verRounteDaoOper = dataHelper.getDao(VerRounteBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 添加数据
    public void addModule(VerRounteBean route) {
        try {
            verRounteDaoOper.create(route);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 数据库操作关闭
    public void closeDao() {
        dataHelper.close();
    }

    private void deleteAllModules() {
    }

    public List<VerRounteBean> qryModules() {
        // 查询所有数据
        List<VerRounteBean> lst = null;
        try {
            lst = verRounteDaoOper.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Stays null when queryForAll throws, so callers must check before iterating.
        return lst;
    }

    /**
     * propertyId is a column name, matched for equality against queryId, e.g. query("id", "3")
     * returns rows whose id column equals "3".
     */
    public List<VerRounteBean> query(String propertyId, String queryId) {
        List<VerRounteBean> list = null;
        QueryBuilder<VerRounteBean, Integer> builder = verRounteDaoOper
                .queryBuilder();
        try {
            builder.where().eq(propertyId, queryId);
            PreparedQuery<VerRounteBean> verRoutePreparedQuery = builder
                    .prepare();
            list = verRounteDaoOper.query(verRoutePreparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
            // A failed query gives an empty list instead of null, unlike qryModules.
            list = new ArrayList<>();
        }
        return list;
    }

    public void updateModule(VerRounteBean route) {
        try {
            // Matches the row by the bean's id field and overwrites its other columns.
            verRounteDaoOper.update(route);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateModule(VerRounteBean route, int id) {
        try {
            // Changes the id of the row that currently has route's id to the given id, leaving
            // other columns untouched.
            verRounteDaoOper.updateId(route, id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
