/*
 * Holds one URI-to-servlet-class pair, which ServerListen maps on its servlet handler.
 */
package cn.alrinix.config;

public class ServiceInfoData {
    public String uri = "";
    public String classImpl = "";

    public String toString(){
        return String.format("uri=%s|classImpl=%s", this.uri, this.classImpl);
    }
}
