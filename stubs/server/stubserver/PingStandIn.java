/*
 * STAND-IN for the ping program that the network probe's speed test runs: machines without ping (or
 * without the right to send ICMP) run this instead, through the setting viki.ping. Called like ping
 * ("-c 1 -s SIZE -w SECONDS HOST"), it checks that the host answers and prints ping's lines with the time taken.
 */
package stubserver;

import java.net.InetAddress;

/**
 * Times one isReachable call on the last argument and prints ping-like lines.
 */
public final class PingStandIn {
    public static void main(String[] args) throws Exception {
        String host = args[args.length - 1];
        int size = 56, wait = 2;
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("-s")) size = Integer.parseInt(args[i + 1]);
            if (args[i].equals("-w")) wait = Integer.parseInt(args[i + 1]);
        }
        InetAddress address = InetAddress.getByName(host);
        String ip = address.getHostAddress();
        System.out.println("PING " + host + " (" + ip + ") " + size + "(" + (size + 28) + ") bytes of data.");
        long start = System.nanoTime();
        boolean reached = address.isReachable(wait * 1000);
        double ms = (System.nanoTime() - start) / 1e6;
        // ttl=64 here is fixed, unlike ping, which reports the reply's TTL.
        if (reached) System.out.println((size + 8) + " bytes from " + ip + ": icmp_seq=1 ttl=64 time=" + String.format("%.3f", ms) + " ms");
        System.out.println();
        System.out.println("--- " + host + " ping statistics ---");
        System.out.println("1 packets transmitted, " + (reached ? 1 : 0) + " received, " + (reached ? 0 : 100) + "% packet loss, time " + (int) ms + "ms");
    }
}
