/*
 * Wraps an ORMLite Dao for VerResourceBean rows with Integer ids, fetched once in the constructor
 * from the helper for the given context and shared by every method. Most methods print any
 * SQLException and return normally. Only deleteAllModules passes the exception to the caller.
 * closeDao closes that helper, so it belongs after the last database call.
 */
package com.unicom.wopay.utils.databaseplugin.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.unicom.wopay.utils.databaseplugin.WopayVerRounteHelper;
import com.unicom.wopay.utils.databaseplugin.bean.VerResourceBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class VerResourceDao {

    private Dao<VerResourceBean, Integer> verRounteDaoOper;

    private WopayVerRounteHelper dataHelper;

    public VerResourceDao(Context context) {
        dataHelper = WopayVerRounteHelper.getHelper(context);
        try {
            verRounteDaoOper = dataHelper.getDao(VerResourceBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 添加数据
    public void addModule(VerResourceBean route) {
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

    /**
     * Deletes the rows whose ids match the given beans. A database error propagates here.
     */
    public void deleteAllModules(List<VerResourceBean> arrayOfVerResource)
            throws SQLException
    {
        verRounteDaoOper.delete(arrayOfVerResource);
    }

    public List<VerResourceBean> qryModules() {
        // 查询所有数据
        List<VerResourceBean> lst = null;
        try {
            lst = verRounteDaoOper.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // If queryForAll throws, the caller gets null rather than an empty list.
        return lst;
    }

    /**
     * propertyId names the column and queryId the value it must equal, e.g. query("name", "x")
     * returns rows whose name column is "x".
     */
    public List<VerResourceBean> query(String propertyId, String queryId) {
        List<VerResourceBean> list = null;
        QueryBuilder<VerResourceBean, Integer> builder = verRounteDaoOper
                .queryBuilder();
        try {
            builder.where().eq(propertyId, queryId);
            PreparedQuery<VerResourceBean> verResourcesPreparedQuery = builder
                    .prepare();
            list = verRounteDaoOper.query(verResourcesPreparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
            // On failure this returns an empty list, so callers can iterate without a null check,
            // unlike qryModules.
            list = new ArrayList<>();
        }
        return list;
    }

    public void updateModule(VerResourceBean route) {
        try {
            // Writes the bean's fields to the existing row with the same id.
            verRounteDaoOper.update(route);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateModule(VerResourceBean route, int id) {
        try {
            // Renumbers the row that currently has route's id so its id becomes the given id.
            verRounteDaoOper.updateId(route, id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
