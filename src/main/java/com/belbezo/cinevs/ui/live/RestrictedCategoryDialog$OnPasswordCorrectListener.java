package com.belbezo.cinevs.ui.live;
