package com.belbezo.cinevs.adapters;
