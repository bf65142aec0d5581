/* STAND-IN for the Baidu map SDK (search.route): a driving route. */
package com.baidu.mapapi.search.route;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {
    public static class DrivingStep {
        final String instructions;

        DrivingStep(String instructions) { this.instructions = instructions; }

        public String getInstructions() { return instructions; }
    }
}
