package com.talmevex.bcrypt
