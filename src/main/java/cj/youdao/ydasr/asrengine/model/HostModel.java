package cj.youdao.ydasr.asrengine.model;

import java.util.List;

/**
 * Answer of the hosts request: result[0].domain lists the speech hosts to choose from.
 */
public class HostModel {
    private List<Hosts> result;

    public List<Hosts> getResult() {
        return result;
    }

    public static class Hosts {
        private List<String> domain;

        public List<String> getDomain() {
            return domain;
        }
    }
}
