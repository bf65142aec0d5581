/* STAND-IN for the Baidu map SDK (search.route): a public transport route; walking steps have no vehicle. */
package com.baidu.mapapi.search.route;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {
    public static class VehicleInfo {
        private final String title;

        VehicleInfo(String title) { this.title = title; }

        public String getTitle() { return title; }
    }

    public static class TransitStep {
        final String instructions;
        final VehicleInfo vehicle;

        TransitStep(String instructions, VehicleInfo vehicle) {
            this.instructions = instructions;
            this.vehicle = vehicle;
        }

        public String getInstructions() { return instructions; }

        public VehicleInfo getVehicleInfo() { return vehicle; }
    }
}
