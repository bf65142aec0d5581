/*
 * STAND-IN for the Baidu map SDK's route planner (search.route), which no registry serves. There is no road or
 * transit network here: a route is the straight way from start to end, one line of one step that names its
 * length (public transport: walking under 1 km, else one ride); a request without both points finds nothing.
 * The result goes to the listener on the main thread, as the SDK's does.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() { return new RoutePlanSearch(); }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) { this.listener = listener; }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult r = new DrivingRouteResult();
        DrivingRouteLine line = new DrivingRouteLine();
        if (plan(line, option.from, option.to)) {
            line.steps.add(new DrivingRouteLine.DrivingStep("驾车行驶约" + km(line.distance) + "到达终点"));
            r.lines.add(line);
        } else {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        deliver(new Runnable() {
            @Override
            public void run() { listener.onGetDrivingRouteResult(r); }
        });
        return true;
    }

    /**
     * The city set on the option is never read here, while the SDK searches for transit lines
     * within that city.
     */
    public boolean transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult r = new TransitRouteResult();
        TransitRouteLine line = new TransitRouteLine();
        if (plan(line, option.from, option.to)) {
            line.steps.add(line.distance < 1000
                    ? new TransitRouteLine.TransitStep("步行约" + line.distance + "米到达终点", null)
                    : new TransitRouteLine.TransitStep("乘车约" + km(line.distance) + "到达终点",
                            new TransitRouteLine.VehicleInfo("公交")));
            r.lines.add(line);
        } else {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        deliver(new Runnable() {
            @Override
            public void run() { listener.onGetTransitRouteResult(r); }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static boolean plan(RouteLine<?> line, PlanNode from, PlanNode to) {
        if (from == null || to == null || from.location == null || to.location == null) return false;
        line.starting = new RouteNode(from.location);
        line.terminal = new RouteNode(to.location);
        line.distance = (int) Math.round(DistanceUtil.getDistance(from.location, to.location));
        return true;
    }

    private static String km(int metres) { return String.format(java.util.Locale.ROOT, "%.1f公里", metres / 1000.0); }

    private void deliver(final Runnable r) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) r.run();
            }
        });
    }
}
