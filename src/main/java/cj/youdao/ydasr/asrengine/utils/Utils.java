/*
 * Picks, from a list of hosts, the one whose single ping reports the lowest average round-trip
 * time. It runs the system ping binary for each host in turn and parses the summary line.
 */
package cj.youdao.ydasr.asrengine.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

public class Utils {
    /**
     * 获取最快的Host
     */
    public static String getFasterHost(List<String> hosts) {
        // A null or empty list gives null, and a single host is returned without pinging.
        if (hosts == null || hosts.size() == 0) return null;
        if (hosts.size() == 1) return hosts.get(0);
        double minNum = ping(hosts.get(0));
        String fastHost = hosts.get(0);
        for (int i = 1; i < hosts.size(); i++) {
            double newNum = ping(hosts.get(i));
            // The strict comparison keeps the earlier host on ties. A failed ping scores
            // Double.MAX_VALUE, so if every ping fails the first host is returned.
            if (newNum < minNum) {
                fastHost = hosts.get(i);
                minNum = newNum;
            }
        }
        return fastHost;
    }

    public static double ping(String host) {
        Process process = null;
        try {
            // Blank hosts and hosts starting with a dash are rejected before exec, so ping cannot
            // read the value as an option.
            if (host == null || host.trim().isEmpty() || host.startsWith("-")) {
                return Double.MAX_VALUE;
            }
            String[] pingCmd = {"/system/bin/ping", "-c", "1", host};
            process = Runtime.getRuntime().exec(pingCmd);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            // 跳过空行，找到包含 "avg" 的统计行
            String resoult = reader.readLine();
            // If no line contains avg, resoult ends up null and the substring below throws, which
            // the catch turns into Double.MAX_VALUE.
            while (resoult != null && (resoult.length() <= 0 || !resoult.contains("avg"))) {
                resoult = reader.readLine();
            }
            // 统计行形如 "... = min/avg/max/mdev ms"，取 avg
            String timeParts = resoult.substring(resoult.indexOf("="), resoult.length()).trim();
            // Example: for "= 1.2/3.4/5.6/0.7 ms", timeParts2 becomes "3.4/5.6/0.7 ms" and the
            // text before its first slash, 3.4, is returned.
            String timeParts2 = timeParts.substring(timeParts.indexOf('/') + 1, timeParts.length()).trim();
            return Double.valueOf(timeParts2.substring(0, timeParts2.indexOf('/')));
        } catch (Throwable e) {
            return Double.MAX_VALUE;
        } finally {
            // Ends the ping and closes its output, whether or not its answer was read.
            if (process != null) {
                process.destroy();
            }
        }

    }
}
