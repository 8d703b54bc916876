/*
 * Response whose single Data record holds two lists: service_list of ServiceList entries and
 * recommend of RecommendService entries.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 服务预约首页 */
public class ServiceReservationHomeBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        /**
         * Both lists are null until set, and their getters return them without copying.
         */
        private List<ServiceList> service_list;
        private List<RecommendService> recommend;

        public List<ServiceList> getService_list() {
            return service_list;
        }

        public void setService_list(List<ServiceList> service_list) {
            this.service_list = service_list;
        }

        public List<RecommendService> getRecommend() {
            return recommend;
        }

        public void setRecommend(List<RecommendService> recommend) {
            this.recommend = recommend;
        }

        /**
         * Holds only an img string, exposed as a public field with no accessors.
         */
        public class RecommendService {
            public String img;
        }

        /**
         * Declares no fields, so entries carry no values of their own.
         */
        public class ServiceList {
        }
    }
}
