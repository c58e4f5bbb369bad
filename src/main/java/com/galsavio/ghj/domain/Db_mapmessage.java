package com.galsavio.ghj.domain;

import java.io.Serializable;

// 地图标注附带的信息（Marker 的 extraInfo）
public class Db_mapmessage implements Serializable {

}
