package com.umeng.apm.monitor

/** Short name of MagicIndicator's pager indicator type, as the navigator adapters return it. */
typealias bso = net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
